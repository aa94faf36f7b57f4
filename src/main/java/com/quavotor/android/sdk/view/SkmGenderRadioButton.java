/*
 * Radio button that, after each layout, sets its compound drawable padding to the space left after
 * the text and the right drawable. The text width is measured with a new paint at 16 dp, not with
 * the button's own text size.
 */
package com.quavotor.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

/**
 * pushes the right compound drawable to the right edge on every layout pass
 */
public class SkmGenderRadioButton extends RadioButton{
	private Activity activity;

	public SkmGenderRadioButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The cast needs an Activity context; its window manager gives the display density used in
		// onLayout.
		this.activity = (Activity) context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final Paint paint = new Paint();
		paint.setTextSize(16 * metrics.density);
		final int textWidth = (int) paint
				.measureText(SkmGenderRadioButton.this.getText(), 0, this
						.getText().length());
		Drawable drawable = getCompoundDrawables()[2];
		// Index 2 is the right drawable, which must be set. Example: width 300, text 80 and
		// drawable 40 give padding 180.
		setCompoundDrawablePadding(getWidth()-textWidth-drawable.getIntrinsicWidth());
	}

}
