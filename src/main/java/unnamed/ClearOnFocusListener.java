/*
 * Shows or hides the code field's clear icon on focus changes: losing focus always hides it, and
 * gaining focus shows it only when codeInput holds text.
 */
package unnamed;

import android.view.View;

final class ClearOnFocusListener implements View.OnFocusChangeListener {
	
	private PhoneCodeLoginFragment owner;

	ClearOnFocusListener(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.clearCodeIcon.setVisibility(View.GONE);
		} else if (owner.codeInput.getText().length() > 0) {
			owner.clearCodeIcon.setVisibility(View.VISIBLE);
		}
	}
}
