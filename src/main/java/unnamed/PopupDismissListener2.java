package unnamed;

import android.view.View;

final class PopupDismissListener2 implements View.OnClickListener {

	private FeedbackFragment owner;

	PopupDismissListener2(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		// popupWindow exists here, because this button lives in popupView, which is shown only
		// after PopupToggleTask creates the window.
		owner.popupWindow.dismiss();
	}

}
