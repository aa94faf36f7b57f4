/*
 * Applies the same focus rule to the phone field's clear icon: hidden on focus loss, and shown on
 * focus gain only when phoneInput holds text.
 */
package unnamed;

import android.view.View;

final class ShowClearOnFocusListener implements View.OnFocusChangeListener {
	
	private PhoneCodeLoginFragment owner;

	ShowClearOnFocusListener(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.clearPhoneIcon.setVisibility(View.GONE);
		} else if (owner.phoneInput.getText().length() > 0) {
			owner.clearPhoneIcon.setVisibility(View.VISIBLE);
		}
	}
}
