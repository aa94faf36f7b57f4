/*
 * Title bar with optional left and right icons, a title and an error bar. The constructor resolves
 * static resource ids once, inflates one of two layouts and looks up its children. showError shows
 * the bar and queues a delayed message that TitleBarHandler uses to hide it, and
 * ErrorCloseListener hides it on a close click. The bar must be built on a thread with a looper,
 * because the handler binds to the constructing thread.
 */
package com.quavotor.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

public class SkmTitleBar extends RelativeLayout {

	private ImageView leftIcon;
	private TextView titleText;
	private ImageView rightIcon;

	/**
	 * Package-visible so ErrorCloseListener and TitleBarHandler can hide it; it is null when the
	 * inflated layout has no error bar.
	 */
	View errorBar;
	private TextView errorText;
	private ImageView closeButton;

	/**
	 * Resolved once per process from the first title bar's context and reused by every later
	 * instance.
	 */
	private static boolean initialized = false;

	private static int normalLayoutId;

	private static int activityLayoutId;

	private static int leftIconId;

	private static int rightIconId;

	private static int titleTextId;

	private static int closeIconId;

	private static int errorTextId;

	private static int errorBarId;

	public SkmTitleBar(final Context context) {
		this(context, null);
	}

	public SkmTitleBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		loadResourceIds();

		// Only the value "true" of isActivity in the SDK namespace picks the activity layout; any
		// other value, a missing attribute or null attrs uses the normal one.
		if (attrs != null && "true".equals(attrs.getAttributeValue("http://www.quavotor.com/sdk/android", "isActivity"))) {
			View.inflate(context, activityLayoutId, this);
		} else {
			View.inflate(context, normalLayoutId, this);
		}

		leftIcon = (ImageView) findViewById(leftIconId);
		rightIcon = (ImageView) findViewById(rightIconId);
		titleText = (TextView) findViewById(titleTextId);
		closeButton = (ImageView) findViewById(closeIconId);
		// The close button and error bar are optional in the layout, so both are null-checked; the
		// bar starts hidden.
		if (closeButton != null) {
			closeButton.setOnClickListener(new ErrorCloseListener(this));
		}
		errorText = (TextView) findViewById(errorTextId);
		errorBar = findViewById(errorBarId);
		if (errorBar != null) {
			errorBar.setVisibility(View.GONE);
		}
	}

	public void setTitle(final String title) {
		titleText.setText(title);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	/**
	 * set left icon image
	 *
	 * @param resId
	 *            left icon resource id
	 * @param listener
	 *            listener for left icon click event if it is null, it will not
	 *            be set
	 */
	public final void setLeftIcon(final int resId,
			final View.OnClickListener listener) {
		this.leftIcon.setVisibility(View.VISIBLE);
		this.leftIcon.setImageResource(resId);
		// A null listener keeps whatever listener the icon already had instead of clearing it.
		if (listener != null) {
			this.leftIcon.setOnClickListener(listener);
		}
	}

	public final void hideLeftIcon() {
		this.leftIcon.setVisibility(View.GONE);
	}

	/**
	 * set right icon image
	 *
	 * @param resId
	 *            right icon resource id
	 * @param listener
	 *            listener for right icon click event if it is null, it will not
	 *            be set
	 */
	public final void setRightIcon(final int resId,
			final View.OnClickListener listener) {
		this.rightIcon.setVisibility(View.VISIBLE);
		this.rightIcon.setImageResource(resId);
		if (listener != null) {
			this.rightIcon.setOnClickListener(listener);
		}
	}

	public final void hideRightIcon() {
		this.rightIcon.setVisibility(View.GONE);
	}

	/**
	 * The field initializer runs before the constructor body, so the handler exists before any
	 * showError call.
	 */
	private final Handler hideHandler = new TitleBarHandler(this);

	/**
	 * show error message in the error bar
	 *
	 * this bar will show for 3 seconds before it is hide
	 *
	 * @param errorInfo
	 *            error messages
	 */
	public final void showError(final String errorInfo) {
		// Needs a layout with error text and bar. Each call queues another hide message and
		// earlier ones stay queued, so calls 2 s apart hide the bar 1 s after the second.
		this.errorText.setText(errorInfo);
		this.errorBar.setVisibility(View.VISIBLE);
		// 10 is the code TitleBarHandler checks; 3000 ms is how long the bar stays shown.
		this.hideHandler.sendEmptyMessageDelayed(10, 3000);
	}

	public final void showError(int resId) {
		final String errorInfo = getContext().getString(resId);
		this.showError(errorInfo);
	}

	private void loadResourceIds() {
		// The ids depend only on resource names, so one lookup serves every instance.
		if (!initialized) {
			initialized = true;


			normalLayoutId = ResourceIds.getLayoutId(getContext(), "skm_title_bar");

			activityLayoutId = ResourceIds
					.getLayoutId(getContext(), "skm_activity_title_bar");

			leftIconId = ResourceIds.getViewId(getContext(), "skm_title_img_left");
			rightIconId = ResourceIds.getViewId(getContext(), "skm_title_img_right");
			titleTextId = ResourceIds.getViewId(getContext(), "skm_title_txt");
			closeIconId = ResourceIds.getViewId(getContext(), "skm_title_img_error_close");
			errorTextId = ResourceIds.getViewId(getContext(), "skm_title_error_txt");
			errorBarId = ResourceIds.getViewId(getContext(), "skm_rl_title_error");
		}
	}

}
