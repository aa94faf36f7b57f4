/*
 * Hides the verify field's clear icon when phoneInput loses focus and shows it on focus gain only
 * if phoneInput holds text; an empty field leaves the icon unchanged.
 */
package unnamed;

import android.view.View;

final class VerifyFocusListener
    implements View.OnFocusChangeListener {

    private PhoneValidationFragment owner;

    VerifyFocusListener(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.verifyClear.setVisibility(View.GONE);
        } else {
            if (owner.phoneInput.getText().length() > 0) {
                owner.verifyClear.setVisibility(View.VISIBLE);
            }
        }
    }
}
