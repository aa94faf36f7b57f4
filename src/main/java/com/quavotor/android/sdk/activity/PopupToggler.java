/*
 * Runnable that builds the user center menu popup on its first run and then toggles it: each run
 * dismisses the popup if it is showing, otherwise shows it at the bottom of the content frame.
 */
package com.quavotor.android.sdk.activity;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.PopupWindow;

import unnamed.ResourceIds;

/**
 * 切换菜单弹窗的显示和隐藏
 * */
final class PopupToggler implements Runnable {
	
	private QuavotorUserInfoActivity.UserInfoMenuCallback host;
	
	PopupToggler(QuavotorUserInfoActivity.UserInfoMenuCallback host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// The popup is built once and kept on the activity, so later runs reuse the same window
		// and menu view.
		if (host.activity.popupWindow == null) {
			DisplayMetrics metrics = new DisplayMetrics();
			host.activity.getWindowManager().getDefaultDisplay().
			getMetrics(metrics);
			// Height is 240 dp in pixels, e.g. density 2.0 gives 480 px; width is the full screen
			// width in pixels.
			float height = metrics.density * 240.0f;
			
			host.activity.popupWindow = new PopupWindow(host.menuView, 
					metrics.widthPixels, (int) height);
			host.activity.popupWindow.setContentView(host.menuView);
			host.activity.popupWindow.setOutsideTouchable(false);
			host.activity.popupWindow.setAnimationStyle(ResourceIds.StyleIds.popupAnimation);
		}
		
		if (host.activity.popupWindow.isShowing()) {
			host.activity.popupWindow.dismiss();
		} else {
			host.activity.popupWindow.showAtLocation(
					host.activity.contentFrame, 
					Gravity.BOTTOM, 0, 0);
		}
	}
	
}
