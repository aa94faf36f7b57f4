/*
 * Keeps the clear icon in step with the typed text on every change: empty text hides it and any
 * other text shows it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearToggleWatcher implements TextWatcher {
	
	private PhoneCodeLoginFragment owner;

	ClearToggleWatcher(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	/**
	 * Only onTextChanged acts; this callback and afterTextChanged are required by TextWatcher and
	 * do nothing.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			owner.clearCodeIcon.setVisibility(View.GONE);
		} else {
			owner.clearCodeIcon.setVisibility(View.VISIBLE);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
