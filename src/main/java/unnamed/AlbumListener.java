package unnamed;

import android.content.Intent;
import android.view.View;

final class AlbumListener implements View.OnClickListener {

	private FeedbackFragment owner;

	AlbumListener(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		// Any image picked from the album comes back as a content uri (request code 20).
		owner.popupWindow.dismiss();
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		owner.startActivityForResult(intent, 20);
	}

}
