/*
 * Runnable that asks the upload picture view's listener to add a picture when it runs.
 */
package com.quavotor.android.sdk.view;

final class PickCallback implements Runnable{
	private SkmUploadPictureView view;


	PickCallback(SkmUploadPictureView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.listener.onPictureAdd(view);
	}
}
