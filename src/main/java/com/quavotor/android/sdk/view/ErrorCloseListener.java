/*
 * Click listener for the title bar's error close button; a click hides the error bar at once,
 * without waiting for the timed hide.
 */
package com.quavotor.android.sdk.view;

import android.view.View;

final class ErrorCloseListener implements View.OnClickListener {
	private SkmTitleBar titleBar;

	ErrorCloseListener(SkmTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(final View v) {
		this.titleBar.errorBar.setVisibility(View.GONE);
	}
}
