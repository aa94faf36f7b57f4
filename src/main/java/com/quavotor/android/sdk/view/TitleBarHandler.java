/*
 * Handler that hides the title bar's error bar when it receives message code 10, which showError
 * sends after 3 s.
 */
package com.quavotor.android.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TitleBarHandler extends Handler {

	private SkmTitleBar titleBar;

	TitleBarHandler(SkmTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 10) {
			this.titleBar.errorBar.setVisibility(View.GONE);
		}
	}
}
