/*
 * Shows or hides the feedback fragment's picture-source popup, building the window on first use.
 * The window is as wide as the screen and 240 density-independent pixels tall (480 pixels at
 * density 2.0), focusable, touchable outside, and uses the popup animation style. It is shown at
 * the bottom of the activity's decor view.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.PopupWindow;

final class PopupToggleTask implements Runnable {

	private FeedbackFragment owner;

	PopupToggleTask(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void run() {
		if (owner.popupWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			owner.getActivity().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			owner.popupWindow = new PopupWindow(owner.popupView,
					dm.widthPixels, (int) (240 * dm.density));
			owner.popupWindow.setContentView(owner.popupView);
			owner.popupWindow.setOutsideTouchable(true);
			owner.popupWindow.setFocusable(true);
			owner.popupWindow.setBackgroundDrawable(new ColorDrawable(
					0xef000000));
			owner.popupWindow
					.setAnimationStyle(ResourceIds.StyleIds.popupAnimation);
		}
		if (owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
		} else {
			owner.popupWindow.showAtLocation(owner.getActivity()
					.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

}
