/*
 * Runnable that reports a picture deletion to the upload picture view's listener when it runs.
 */
package com.quavotor.android.sdk.view;

final class ClearCallback implements Runnable {
	private SkmUploadPictureView view;

	ClearCallback(SkmUploadPictureView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.listener.onPictureDelete(view);
	}
}
