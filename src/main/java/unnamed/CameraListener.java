package unnamed;

import android.content.Intent;
import android.view.View;

final class CameraListener implements View.OnClickListener {

	private FeedbackFragment owner;

	CameraListener(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		// The camera hands its picture back in the result's "data" extra (request code 21).
		owner.popupWindow.dismiss();
		// With no output uri given, the camera returns only a small thumbnail in that extra.
		owner.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 21);
	}

}
