/*
 * Draws a horizontal floating customer menu: a nine-patch strip holding two or three icon buttons
 * that animates in and out frame by frame. Callers start a transition with expandToMenu,
 * expandToFull or retract. Each of these sets state, position and step, then invalidates. onDraw
 * then advances position on every frame and reposts itself every 5 ms until the animation reaches
 * a done, hidden or retracted state. Button hit rectangles are rebuilt in each onDraw and are
 * non-empty only in the two done states, so onTouch acts only on a fully shown menu. State changes
 * and taps go to a MenuListener, which reaches a FloatBallController and starts
 * QuavotorSdkService.
 */
package com.quavotor.android.sdk.view.floatv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import unnamed.FloatBallController;
import unnamed.ResourceIds;

/**
 * <pre>
 * 客服悬浮框UI实现
 */
public class SkmCustomerFloatView extends View implements View.OnTouchListener {

	/** 日志标记符 **/
	private static String TAG = SkmCustomerFloatView.class.getName();

	private Bitmap userIcon;
	private Bitmap userIconPressed;
	private Bitmap serviceIcon;
	private Bitmap normalIcon;
	private Bitmap giftIcon;
	private Bitmap giftIconDefault;
	private Bitmap bgBitmap;
	private NinePatch bgPatch;
	private Paint paint;
	/**
	 * Offsets that centre normalIcon inside each iconSize-wide cell and vertically in the view;
	 * they are set once in the constructor.
	 */
	private int paddingLeft;
	private int paddingTop;

	/** 状态-展开 */
	private static final int STATE_EXPANDED = 10;
	/** 状态-收缩 */
	private static final int STATE_COLLAPSED = 11;
	/** 状态-展开为全图(Full) */
	private static final int STATE_FULL = 12;
	/** 状态-全图收缩 */
	private static final int STATE_COLLAPSED_FULL = 13;
	/** 状态-收起 **/
	private static final int STATE_RETRACTED = 22;
	/** 状态-展开完成 */
	private static final int STATE_EXPANDED_DONE = 23;
	/** 状态-全图展开完成 **/
	private static final int STATE_FULL_DONE = 24;
	/** 状态-收缩完成 */
	private static final int STATE_HIDE = 21;
	/** 当前状态 */
	private int state;
	/**
	 * Receives state changes and tap results; while it is null, setState and the end-of-animation
	 * callbacks skip it and onTouch logs instead of opening pages.
	 */
	private MenuListener menuListener;
	/**
	 * True when the gift button is shown; it widens the menu from 4 to 5.5 icon sizes.
	 */
	private boolean hasThirdButton;
	private int menuWidth;
	/**
	 * Animation progress in pixels: from 0 up to menuWidth while expanding, and from menuWidth
	 * down below 0 while collapsing.
	 */
	private int position;
	/**
	 * Horizontal shift applied to the background and icons in the current frame; it is 0 whenever
	 * the view is not animating.
	 */
	private int offsetX;
	/**
	 * Per-frame advance, grown by stepBase on every frame so animations accelerate; the
	 * constructor replaces the initial 40 with stepBase.
	 */
	private int step = 40;
	private int stepBase;
	/**
	 * 是否是动画阶段
	 */
	private boolean animating;

	/**
	 * 绘制区域
	 */
	private Rect drawRect;
	/**
	 * Reused across frames rather than allocated inside onDraw, like the other rects.
	 */
	private Rect clipRect;
	/**
	 * 按钮区域
	 */
	private Rect userRect;
	private Rect serviceRect;
	private Rect giftRect;

	/**
	 * Height of the menu icon resource, used as the unit for every width and icon position; the
	 * view height equals it.
	 */
	private int iconSize;
	private int viewHeight;
	/**
	 * Bit set of the regions the finger has touched during the current gesture: 1 user, 2 service,
	 * 4 gift, 8 elsewhere.
	 */
	private int pressedFlags;
	/**
	 * Region currently under the finger, using the same codes; onDraw uses it to pick the
	 * highlighted icons.
	 */
	private int selectedButton;

	public SkmCustomerFloatView(Context context, DisplayMetrics dm, boolean hasGift) {
		super(context);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// The decoded bitmap is used only for its height.
		iconSize = BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.menuIcon).getHeight();
		viewHeight = iconSize;
		hasThirdButton = hasGift;

		if (hasThirdButton) {
			// Example: an iconSize of 60 gives 330 px with the gift button and 240 px without it.
			menuWidth = (int) (iconSize * 5.5);
		} else {
			menuWidth = (iconSize * 4);
		}
		// Starts at full width; the expand methods set it to 0 before animating.
		position = this.menuWidth;
		// Integer division: with an icon 60 px high and three buttons, menuWidth is 330, so
		// stepBase is 1. A menu narrower than 210 px still gets a stepBase of 1, so the animations
		// always advance.
		stepBase = Math.max(1, menuWidth / 210);
		step = stepBase;

		// Init resources
		bgBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.menuBackground);
		serviceIcon = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.serviceIcon);
		userIcon = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.userIcon);
		userIconPressed = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.userIconPressed);
		normalIcon = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.normalIcon);
		giftIcon = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.giftIcon);
		giftIconDefault = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.giftIconDefault);
		paint = new Paint();

		// 计算图标居中
		int iconWidth = normalIcon.getScaledHeight(dm);
		// Vertical padding uses the unscaled bitmap height, while horizontal padding uses its
		// density-scaled height.
		paddingTop = (viewHeight - normalIcon.getHeight()) / 2;
		paddingLeft = (iconSize - iconWidth) / 2;
		// The menuBackground resource needs a compiled nine-patch chunk, which controls how the
		// strip stretches across drawRect.
		bgPatch = new NinePatch(bgBitmap, bgBitmap.getNinePatchChunk(), null);
		// Init regions
		drawRect = new Rect();
		clipRect = new Rect();
		userRect = new Rect();
		serviceRect = new Rect();
		giftRect = new Rect();

		// Init state
		setState(STATE_RETRACTED);

		setOnTouchListener(this);
	}

	/**
	 * Empty because the view has no children to lay out.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs and always reports menuWidth by viewHeight.
		setMeasuredDimension(menuWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each animating branch moves position by step, sets the clip and drawRect for this frame
		// and reposts a redraw after 5 ms; the static branch below runs only once animating is
		// false.
		if (animating) {
			switch (state) {
			case STATE_EXPANDED:
				step += stepBase;
				int draw_width = step;

				// Checked before advancing, so the frame that brings position to menuWidth still
				// draws and the next frame switches to EXPANDED_DONE; the repost below then
				// renders the done state through the static branch.
				if (position == menuWidth) {
					// animating finished
					animating = false;
					setState(STATE_EXPANDED_DONE);
					if (menuListener != null) {
						menuListener.notifyExpanded();
					}
				}

				if (position <= menuWidth) {
					// Clamps the last advance so that position lands exactly on menuWidth, which
					// the equality check above relies on. Example with stepBase 1: steps of 2, 3
					// and 4 take position from 0 to 2, 5 and 9.
					if (menuWidth - position - step <= 0) {
						draw_width = menuWidth - position;
					}
					// Reveals the strip from the right edge leftward; the visible band is the
					// rightmost position pixels.
					clipRect.left = menuWidth - position;
					clipRect.top = 0;
					clipRect.right = menuWidth;
					clipRect.bottom = viewHeight;
					offsetX = menuWidth - position;
					position += draw_width;
					canvas.clipRect(clipRect);

					drawRect.left = offsetX;
					drawRect.top = 0;
					drawRect.right = menuWidth;
					drawRect.bottom = viewHeight;
					bgPatch.draw(canvas, drawRect);
				}

				this.postInvalidateDelayed(5);
				break;
			case STATE_COLLAPSED:
				step += stepBase;
				// Shrinks the band from the left; once position drops below 0 the menu is gone and
				// the state becomes STATE_HIDE.
				if (position >= 0) {
					canvas.clipRect(menuWidth - position, 0, menuWidth,
							viewHeight);

					position -= step;
					// offsetX grows as position falls, so the icons slide right along with the
					// band.
					offsetX = menuWidth - position;
					drawRect.left = offsetX;
					drawRect.top = 0;
					drawRect.right = menuWidth;
					drawRect.bottom = viewHeight;
				} else {
					animating = false;
					setState(STATE_HIDE);
					if (menuListener != null) {
						menuListener.notifyCollapsed();
					}
				}
				this.postInvalidateDelayed(5);
				break;
			case STATE_FULL:
				step += this.stepBase;
				draw_width = this.step;

				if (position == this.menuWidth) {
					// animating finished
					animating = false;
					setState(STATE_FULL_DONE);
					if (this.menuListener != null) {
						this.menuListener.notifyExpanded();
					}
				}

				// In full mode the whole strip slides in from the left: drawRect stays menuWidth
				// wide with its right edge at position, and offsetX stays negative until the end.
				if (position <= menuWidth) {
					if (menuWidth - position - this.step <= 0) {
						draw_width = menuWidth - position;
					}
					clipRect.left = 0;
					clipRect.top = 0;
					clipRect.right = position + this.step;
					clipRect.bottom = viewHeight;
					position += draw_width;
					canvas.clipRect(clipRect);

					offsetX = position - menuWidth;
					drawRect.left = offsetX;
					drawRect.top = 0;
					drawRect.right = position;
					drawRect.bottom = viewHeight;
					bgPatch.draw(canvas, drawRect);
				}

				this.postInvalidateDelayed(5);
				break;
			case STATE_COLLAPSED_FULL:
				// 动画走的比stepBase快, 通过设置step来实现
				step += this.stepBase;
				if (position >= 0) {
					clipRect.left = 0;
					clipRect.top = 0;
					clipRect.right = position - this.step;
					clipRect.bottom = viewHeight;
					position -= this.step;
					canvas.clipRect(clipRect);
					
					offsetX = position - menuWidth;
					drawRect.left = offsetX;
					drawRect.top = 0;
					drawRect.right = position;
					drawRect.bottom = viewHeight;
					bgPatch.draw(canvas, drawRect);
				} else {
					animating = false;
					// A full collapse goes back to STATE_RETRACTED, which draws nothing, whereas the
					// ordinary collapse ends in STATE_HIDE.
					setState(STATE_RETRACTED);
					if (menuListener != null) {
						menuListener.notifyCollapsed();
					}
				}
				this.postInvalidateDelayed(5);
				break;
			}
		} else {// 非动画阶段,按状态直接绘制
			// Static drawing: nothing for RETRACTED, an empty rect at position for HIDE, and the
			// full strip for the done states.
			if (state == STATE_RETRACTED) {
				drawRect.left = 0;
				drawRect.right = 0;
				drawRect.top = 0;
				drawRect.bottom = 0;
			} else if (state == STATE_HIDE) {
				drawRect.left = position;
				drawRect.right = position;
				drawRect.top = viewHeight;
				drawRect.bottom = viewHeight;
			} else {
				drawRect.left = 0;
				drawRect.top = 0;
				drawRect.right = menuWidth;
				drawRect.bottom = viewHeight;
			}
			offsetX = 0;
		}

		// In STATE_COLLAPSED frames this is the only background draw, and it uses the drawRect set
		// above under the current clip.
		bgPatch.draw(canvas, drawRect);

		Bitmap firstDrawable;
		Bitmap secondDrawable;
		Bitmap thirdDrawable;
		// Codes 1, 2 and 4 match onTouch's region bits; 8 (finger elsewhere or just released) and
		// 0 fall to the default icons.
		switch (selectedButton) {
			case 1://点击用户 
				firstDrawable = this.userIconPressed;
				secondDrawable = this.userIcon;
				thirdDrawable = this.giftIconDefault;
				break;
			case 2://点击客服
				firstDrawable = this.normalIcon;
				secondDrawable = this.serviceIcon;
				thirdDrawable = this.giftIconDefault;
				break;
			case 4://点击礼品
				firstDrawable = this.normalIcon;
				secondDrawable = this.userIcon;
				thirdDrawable = this.giftIcon;
				break;
			default://其他区域
				firstDrawable = this.normalIcon;
				secondDrawable = this.userIcon;
				thirdDrawable = this.giftIconDefault;
				break;
		}

		// While animating, icons are shifted by offsetX; the menu layout and the full layout
		// differ by 0.3 icon sizes.
		switch (state) {
		case STATE_EXPANDED:// 展开
		case STATE_COLLAPSED:
			canvas.drawBitmap(firstDrawable, offsetX + iconSize * .5f + paddingLeft, paddingTop, paint);
			canvas.drawBitmap(secondDrawable, offsetX + iconSize * 2 + paddingLeft, paddingTop, paint);
			if (hasThirdButton) {
				canvas.drawBitmap(thirdDrawable, offsetX + iconSize * 3.5f + paddingLeft, paddingTop, paint);
			}
			// Hit rects are emptied during animation, so no button can be hit while it moves.
			userRect.top = 0;
			userRect.bottom = 0;
			userRect.left = 0;
			userRect.right = 0;

			serviceRect.top = 0;
			serviceRect.bottom = 0;
			serviceRect.left = 0;
			serviceRect.right = 0;

			giftRect.top = 0;
			giftRect.bottom = 0;
			giftRect.left = 0;
			giftRect.right = 0;
			break;
		case STATE_FULL:// 全图展开/收缩
		case STATE_COLLAPSED_FULL:
			canvas.drawBitmap(firstDrawable, offsetX + iconSize * .8f + paddingLeft, paddingTop, paint);
			canvas.drawBitmap(secondDrawable, offsetX + iconSize * 2.3f + paddingLeft, paddingTop, paint);
			if (hasThirdButton) {
				canvas.drawBitmap(thirdDrawable, offsetX + iconSize * 3.8f + paddingLeft, paddingTop, paint);
			}
			userRect.top = 0;
			userRect.bottom = 0;
			userRect.left = 0;
			userRect.right = 0;

			serviceRect.top = 0;
			serviceRect.bottom = 0;
			serviceRect.left = 0;
			serviceRect.right = 0;

			giftRect.top = 0;
			giftRect.bottom = 0;
			giftRect.left = 0;
			giftRect.right = 0;
			break;
		case STATE_EXPANDED_DONE:// 展开完成
			canvas.drawBitmap(firstDrawable, iconSize * .5f + paddingLeft, paddingTop, paint);
			canvas.drawBitmap(secondDrawable, iconSize * 2 + paddingLeft, paddingTop, paint);
			if (hasThirdButton) {
				canvas.drawBitmap(thirdDrawable, iconSize * 3.5f + paddingLeft, paddingTop, paint);
			}
			// Each hit rect starts at its icon and is 1.2 icon sizes wide. Example: with iconSize
			// 60 and paddingLeft 0, user spans 30..102, service 120..192 and gift 210..282.
			userRect.top = 0;
			userRect.bottom = viewHeight;
			userRect.left = (int) (iconSize * .5f + paddingLeft);
			userRect.right = (int) (userRect.left + iconSize * 1.2f);

			serviceRect.top = 0;
			serviceRect.bottom = viewHeight;
			serviceRect.left = (int) (iconSize * 2.0f + paddingLeft);
			serviceRect.right = (int) (serviceRect.left + iconSize * 1.2f);

			giftRect.top = 0;
			giftRect.bottom = viewHeight;
			// giftRect is filled even without a third button; onTouch checks hasThirdButton before
			// opening the gift page.
			giftRect.left = (int) (iconSize * 3.5f + paddingLeft);
			giftRect.right = (int) (giftRect.left + iconSize * 1.2f);
			break;
		case STATE_FULL_DONE:// 动画完成
			canvas.drawBitmap(firstDrawable, iconSize * .8f + paddingLeft, paddingTop, paint);
			canvas.drawBitmap(secondDrawable, iconSize * 2.3f + paddingLeft, paddingTop, paint);
			if (hasThirdButton) {
				canvas.drawBitmap(thirdDrawable, iconSize * 3.8f + paddingLeft, paddingTop, paint);
			}
			userRect.top = 0;
			userRect.bottom = viewHeight;
			userRect.left = (int) (iconSize * .8f + paddingLeft);
			userRect.right = (int) (userRect.left + iconSize * 1.2f);

			serviceRect.top = 0;
			serviceRect.bottom = viewHeight;
			serviceRect.left = (int) (iconSize * 2.3f + paddingLeft);
			serviceRect.right = (int) (serviceRect.left + iconSize * 1.2f);

			giftRect.top = 0;
			giftRect.bottom = viewHeight;
			giftRect.left = (int) (iconSize * 3.8f + paddingLeft);
			giftRect.right = (int) (giftRect.left + iconSize * 1.2f);
			break;
		// RETRACTED and HIDE draw no icons and expose no buttons.
		default:
			userRect.top = 0;
			userRect.bottom = 0;
			userRect.left = 0;
			userRect.right = 0;

			serviceRect.top = 0;
			serviceRect.bottom = 0;
			serviceRect.left = 0;
			serviceRect.right = 0;

			giftRect.top = 0;
			giftRect.bottom = 0;
			giftRect.left = 0;
			giftRect.right = 0;
			break;
		}
	}

	/** 缩进 */
	public final synchronized void retract() {
		// Only the two done states start a collapse, each reversing its own expand style from
		// position menuWidth; any other state leaves the view unchanged.
		if (state == STATE_FULL_DONE) {
			if (state == STATE_FULL_DONE || state == STATE_EXPANDED_DONE) {
				animating = true;
				position = menuWidth;
				setState(STATE_COLLAPSED_FULL);
				invalidate();
			}
			// Resets the acceleration so that the collapse starts slowly.
			step = stepBase;
		} else if (state == STATE_EXPANDED_DONE) {
			if (state == STATE_FULL_DONE || state == STATE_EXPANDED_DONE) {
				step = stepBase;
				animating = true;
				position = menuWidth;
				setState(STATE_COLLAPSED);
				invalidate();
			}
			step = stepBase;
		}
	}

	/** 横向展开 */
	public final synchronized void expandToFull() {
		// Ignored unless the menu is fully hidden, so a running or finished expansion is not
		// restarted.
		if (state == STATE_RETRACTED || state == STATE_HIDE) {
			animating = true;
			step = stepBase;
			// Setting position to 0 and invalidating starts the frame loop in onDraw.
			position = 0;
			setState(STATE_FULL);
			invalidate();
		}
	}

	/** 向左展开 */
	public final synchronized void expandToMenu() {
		if (state == STATE_RETRACTED || state == STATE_HIDE) {
			step = stepBase;
			animating = true;
			position = 0;
			setState(STATE_EXPANDED);
			invalidate();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Touches are consumed only in the done states; in any other state, returning false lets
		// the event pass on.
		if ((state == STATE_FULL_DONE || state == STATE_EXPANDED_DONE)) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (x < userRect.right && x > userRect.left && y > userRect.top
						&& y < userRect.bottom) {
					// DOWN replaces the flag set with a single bit, which starts a new gesture.
					pressedFlags = 1;
					selectedButton = 1;
				} else if (x < serviceRect.right && x > serviceRect.left
						&& y > serviceRect.top && y < serviceRect.bottom) {
					pressedFlags = 2;
					selectedButton = 2;
				} else if (x < giftRect.right && x > giftRect.left
						&& y > giftRect.top && y < giftRect.bottom) {
					pressedFlags = 4;
					selectedButton = 4;
				} else {
					pressedFlags = 8;
					selectedButton = 8;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (x < userRect.right && x > userRect.left && y > userRect.top
						&& y < userRect.bottom) {
					// MOVE ORs in bits, so leaving a button during the gesture leaves an extra bit
					// set.
					pressedFlags |= 1;
					selectedButton = 1;
				} else if (x < serviceRect.right && x > serviceRect.left
						&& y > serviceRect.top && y < serviceRect.bottom) {
					pressedFlags |= 2;
					selectedButton = 2;
				} else if (x < giftRect.right && x > giftRect.left
						&& y > giftRect.top && y < giftRect.bottom) {
					pressedFlags |= 4;
					selectedButton = 4;
				} else {
					pressedFlags |= 8;
					selectedButton = 8;
				}
				break;
			case MotionEvent.ACTION_UP:
					// A button fires only if pressedFlags is exactly its bit and the release falls
					// inside it. Example: down on user (1), slide to service (3), slide back to
					// user and release; 3 is not 1, so flags become 8 and nothing opens.
					if (!(x < userRect.right && x > userRect.left && y > userRect.top
							&& y < userRect.bottom && pressedFlags == 1)
							&& !(x < serviceRect.right && x > serviceRect.left
									&& y > serviceRect.top && y < serviceRect.bottom && pressedFlags == 2)
							&& !(x < giftRect.right && x > giftRect.left
									&& y > giftRect.top && y < giftRect.bottom && pressedFlags == 4)) {
						pressedFlags = 8;
					}
					// Clears the highlight for the redraw at the end of this method.
					selectedButton = 8;
				if (menuListener != null) {
					// (pressedFlags ^ 1) == 0 holds only when pressedFlags equals 1.
					if ((pressedFlags ^ 1) == 0) {
						menuListener.openUserCenter();
						// After a page opens, the menu jumps to RETRACTED without animating and is
						// removed from layout with GONE.
						setState(STATE_RETRACTED);
						setVisibility(View.GONE);
					} else if ((pressedFlags ^ 2) == 0) {
						menuListener.openCustomerService();
						setState(STATE_RETRACTED);
						setVisibility(View.GONE);
					} else if (((pressedFlags ^ 4) == 0 && hasThirdButton)) {
						menuListener.openGift();
						setState(STATE_RETRACTED);
						setVisibility(View.GONE);
					}
				} else {
					Log.e(TAG, "touch event aboard");
				}
				
				break;
			}
			result = true;
			this.invalidate();
		}
		return result;
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * <pre>
	 * 监听
	 */
	public static class MenuListener {
		/**
		 * Controller whose handler, hide runnable, context and dock state the callbacks reach
		 * through static accessors.
		 */
		final FloatBallController host;

		public MenuListener(FloatBallController host) {
			this.host = host;
		}

		// ---------------------------------------------------------------

		/** 打开用户中心 */
		public void openUserCenter() {
			// Cancels the controller's pending hide runnable before starting the service with this
			// page's action.
			FloatBallController.getHandler(host).removeCallbacks(FloatBallController.getHideRunnable(host));
			Intent intent = new Intent(FloatBallController.getContext(host),
					QuavotorSdkService.class);
			// The action string picks the page that QuavotorSdkService opens.
			intent.setAction("usercenter_page");
			FloatBallController.getContext(host).startService(intent);
		}

		/** 打开客服 */
		public void openCustomerService() {
			FloatBallController.getHandler(host).removeCallbacks(FloatBallController.getHideRunnable(host));
			Intent intent = new Intent(FloatBallController.getContext(host),
					QuavotorSdkService.class);
			intent.setAction("customerservice_page");
			FloatBallController.getContext(host).startService(intent);
		}

		/** 打开礼品 */
		public void openGift() {
			FloatBallController.getHandler(host).removeCallbacks(FloatBallController.getHideRunnable(host));
			Intent intent = new Intent(FloatBallController.getContext(host),
					QuavotorSdkService.class);
			intent.setAction("gift_page");
			FloatBallController.getContext(host).startService(intent);
		}

		/** 记录当前状态 */
		public void notifyState(int state) {
			// Receives every state code that setState records.
			FloatBallController.setDockState(host, state);
		}

		/**
		 * 记录当前状态--收缩
		 */
		public void notifyCollapsed() {
			// Posts empty message 11 to the controller's handler at the end of either collapse.
			FloatBallController.getHandler(host).sendEmptyMessage(11);
		}

		/**
		 * 记录当前状态--展开
		 */
		public void notifyExpanded() {
			// Posts empty message 12 when either expansion finishes.
			FloatBallController.getHandler(host).sendEmptyMessage(12);
		}

		// ---------------------------------------------------------------
	}

	/**
	 * The single place where state changes, so an attached listener sees every transition; the
	 * constructor's call runs before any listener can be set.
	 */
	private void setState(int state) {
		this.state = state;
		// 记录当前状态
		if (menuListener != null) {
			menuListener.notifyState(state);
		}
	}

	/** @return the state */
	public final int getState() {
		return state;
	}

	/** @return the menuWidth */
	public final int getMenuWidth() {
		return menuWidth;
	}

	/**
	 * <pre>
	 * 重置view.
	 * 此方法会将状态变为STATE_RETRACTED的收起状态
	 */
	public final void reset() {
		// Stops any running animation; with animating false, onDraw posts no more frames, and
		// postInvalidate allows this call from a non-UI thread.
		setState(STATE_RETRACTED);
		animating = false;
		this.postInvalidate();
	}

}
