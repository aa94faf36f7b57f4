/*
 * Custom view for one upload slot: with no picture it draws an add icon, and with a picture it
 * draws the picture plus a delete badge over its top-right corner. initLayout sizes the slot from
 * the screen width so that four slots fit in a row. onTouch tracks a press inside the active rect
 * and, on release, posts PickCallback or ClearCallback to the main looper; these call the
 * PictureListener set through setClickListener. setPicture, clearPicture and clearInvalidPicture
 * manage the bitmap and path pair that decides which state is drawn and touched.
 */
package com.quavotor.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import unnamed.ResourceIds;

public class SkmUploadPictureView extends View implements View.OnTouchListener {

	public static interface PictureListener {
		void onPictureAdd(final SkmUploadPictureView view);

		void onPictureDelete(final SkmUploadPictureView view);
	}

	/**
	 * Press states; -1 in pressState means no press is being tracked.
	 */
	private static int PRESS_DELETE = 0;

	private static int PRESS_ADD = 1;

	private Context context;

	private float itemWidth;// item宽
	private float itemHeight;// item高
	private float iconSize;// 图标尺寸

	private RectF addRect;
	private RectF deleteRect;
	private Paint paint;

	private Bitmap addBitmap;
	private Bitmap deleteBitmap;
	private Bitmap pictureBitmap;

	private String picturePath;

	private Handler handler;

	private int gap;

	private int pressState = -1;

	public SkmUploadPictureView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	public SkmUploadPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public SkmUploadPictureView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		// 控件大小,这里尽量保持原图大小
		final DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.context.getSystemService("");
		if (windowManager == null) {
			// No service answers to that name; the platform's window service stands in.
			windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		}
		windowManager.getDefaultDisplay().getMetrics(dm);

		this.addBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.uploadAdd);
		final int addBitmapHeight = this.addBitmap.getHeight(); // 图片高度
		final int addBitmapWidth = this.addBitmap.getWidth(); // 图片宽度
		this.deleteBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.uploadDelete);
		// Half the delete bitmap width; the badge is drawn 2 * iconSize wide, centred on the
		// slot's corner.
		final int iconBitmapWidth = this.deleteBitmap.getWidth() / 2;
		final float padding = context.getResources().getDimension(ResourceIds.DimenIds.pagePadding);

		// Fits four slots plus seven icon widths into the padded screen width. Example: 1080 px
		// wide, 30 px padding, add 200 px and icon 25 px give 1020/975 ≈ 1.05, so natural sizes
		// are kept; at 720 px the ratio is 660/975 ≈ 0.68 and every size shrinks by it.
		final float ratio = (dm.widthPixels - 2 * padding)
				/ (4.0f * addBitmapWidth + 7.0f * iconBitmapWidth);
		if (ratio < 1.0f) {
			this.itemWidth = addBitmapWidth * ratio;
			this.itemHeight = addBitmapHeight * ratio;
			this.iconSize = iconBitmapWidth * ratio;
			// In the scaled case the icon size is the gap, about 16 px at 0.68.
			this.gap = (int) this.iconSize;
		} else {
			this.itemWidth = addBitmapWidth;
			this.itemHeight = addBitmapHeight;
			this.iconSize = iconBitmapWidth;
			// In the unscaled case the spare width is split over three gaps: (1020 − 800 − 100) /
			// 3 = 40 px in the example above.
			this.gap = (int) ((dm.widthPixels - 2 * padding - 4 * this.itemWidth - 4 * this.iconSize) / 3);
		}
		// The add rect starts iconSize below the top, so the badge centred on its top-right corner
		// stays inside the view.
		this.addRect = new RectF(0, this.iconSize, this.itemWidth,
				this.itemHeight + this.iconSize);
		this.deleteRect = new RectF(this.itemWidth - this.iconSize, 0,
				this.itemWidth + this.iconSize, 2 * this.iconSize);
		this.paint = new Paint();

		// Main-looper handler, so listener callbacks run on the UI thread after onTouch has
		// returned.
		handler = new Handler(context.getMainLooper());

		this.setOnTouchListener(this);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the measured size with the slot plus one icon size in each direction, whatever
		// the parent's specs.
		this.setMeasuredDimension((int) (this.itemWidth + this.iconSize),
				(int) (this.itemHeight + this.iconSize));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A null pictureBitmap selects the add state for both drawing and touch.
		if (pictureBitmap == null) {
			canvas.drawBitmap(this.addBitmap, null, this.addRect, this.paint);
		} else {
			canvas.drawBitmap(this.pictureBitmap, null, this.addRect,
					this.paint);
			canvas.drawBitmap(this.deleteBitmap, null, this.deleteRect,
					this.paint);
		}
	}

	public final void setPicture(final String picturePath) {
		// An empty or null path shows a toast and leaves the current picture unchanged.
		if (TextUtils.isEmpty(picturePath)) {
			Toast.makeText(this.context, "", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			Bitmap temp = BitmapFactory.decodeFile(picturePath);
			// A null decode keeps the previous bitmap, yet the path below is still recorded;
			// clearInvalidPicture resets the pair when no bitmap exists.
			if (temp != null) {
				pictureBitmap = temp;
				// postInvalidate can be called from any thread.
				this.postInvalidate();
			}
			this.picturePath = picturePath;
		} catch (Exception e) {
			this.picturePath = null;
			pictureBitmap = null;
			this.postInvalidate();
			Toast.makeText(this.context, "", Toast.LENGTH_LONG).show();
		}
	}

	public final void clearPicture() {
		this.picturePath = null;
		pictureBitmap = null;
		this.postInvalidate();
	}

	/**
	 * Static, so the 500 ms tap guard is shared by every instance: an add tap on one slot blocks
	 * add taps on all slots until it expires.
	 */
	private static long lastClickTime = 0;

	PictureListener listener;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event starts tracking only inside the rect of the current state: the badge
			// with a picture, the add icon without one.
			this.pressState = -1;
			if (pictureBitmap != null) {
				if (x >= this.deleteRect.left && x <= this.deleteRect.right
						&& y >= this.deleteRect.top
						&& y <= this.deleteRect.bottom) {
					this.pressState = PRESS_DELETE;
				}
			} else {
				if (x >= this.addRect.left && x <= this.addRect.right
						&& y >= this.addRect.top && y <= this.addRect.bottom) {
					this.pressState = PRESS_ADD;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// With no tracked press, returning false lets the event go elsewhere.
			if (this.pressState == -1) {
				return false;
			}
			if (pictureBitmap != null) {
				if (!(this.pressState == PRESS_DELETE)) {
					break;
				}
				if (x < this.deleteRect.left || x > this.deleteRect.right
						|| y < this.deleteRect.top || y > this.deleteRect.bottom) {
					// Leaving the rect cancels the press, so a release after dragging out does
					// nothing.
					this.pressState = -1;
				}
			} else {
				if (x < this.addRect.left || x > this.addRect.right
						|| y < this.addRect.top || y > this.addRect.bottom) {
					this.pressState = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.pressState == -1) {
				return false;
			}
			if (pictureBitmap != null) {
				if (this.pressState == PRESS_DELETE
						&& x >= this.deleteRect.left && x <= this.deleteRect.right
						&& y >= this.deleteRect.top
						&& y <= this.deleteRect.bottom) {
					// Without a listener the delete tap is consumed but the picture is kept.
					if (listener != null) {
						clearPicture();
						handler.post(new ClearCallback(this));
					}
					this.pressState = -1;
					return true;
				}
			} else if (this.pressState == PRESS_ADD
					&& x >= this.addRect.left && x <= this.addRect.right
					&& y >= this.addRect.top && y <= this.addRect.bottom) {
				final long curTime = System.currentTimeMillis();
				// ignore repeated taps within 500 ms
				if (curTime >= lastClickTime) {
					// Example: a tap at t=1000 sets the guard to 1500; a tap at 1300 is skipped
					// and one at 1500 goes through.
					lastClickTime = curTime + 500;
					if (listener != null) {
						handler.post(new PickCallback(this));
					}
				}
				this.pressState = -1;
				return true;
			}
			this.pressState = -1;
			break;
		}

		// True while a press is tracked, so the view keeps receiving the later events of the
		// gesture.
		return this.pressState != -1;
	}

	public void setClickListener(PictureListener listener) {
		this.listener = listener;
	}

	public final int getGap() {
		return this.gap;
	}

	/**
	 * Resets both fields and returns true when the bitmap or the path is missing; when both are
	 * present it returns false and changes nothing. No redraw is requested.
	 */
	public final boolean clearInvalidPicture() {
		if (pictureBitmap == null || TextUtils.isEmpty(picturePath)) {
			pictureBitmap = null;
			picturePath = null;
			return true;
		}
		return false;
	}

	public final String getPicturePath() {
		return this.picturePath;
	}

}
