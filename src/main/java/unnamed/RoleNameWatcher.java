/*
 * Shows the role-name clear icon while the role-name field has text and hides it when the field is
 * empty, reading the field itself rather than the callback arguments.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RoleNameWatcher implements TextWatcher {

	private FeedbackFragment owner;

	RoleNameWatcher(FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (owner.roleNameEdit.getText().length() == 0) {
			owner.roleNameClear.setVisibility(View.GONE);
		} else {
			owner.roleNameClear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
