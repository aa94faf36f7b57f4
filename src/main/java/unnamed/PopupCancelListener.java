/*
 * Closes the feedback fragment's picture-source popup when the popup's cancel button is tapped.
 */
package unnamed;

import android.view.View;

final class PopupCancelListener implements View.OnClickListener {

	private FeedbackFragment owner;

	PopupCancelListener(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		owner.popupWindow.dismiss();
	}

}
