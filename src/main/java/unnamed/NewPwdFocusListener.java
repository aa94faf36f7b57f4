/*
 * Hides the new-password clear icon when the password field loses focus and, on regaining focus,
 * shows it again only if the field is non-empty.
 */
package unnamed;

import android.view.View;

final class NewPwdFocusListener implements View.OnFocusChangeListener {

    private PhoneValidationFragment owner;

    NewPwdFocusListener(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.newPwdClear.setVisibility(View.GONE);
        } else {
            // An empty field on focus gain leaves the icon as it was.
            if (owner.newPassword.getText().length() > 0) {
                owner.newPwdClear.setVisibility(View.VISIBLE);
            }
        }
    }
}
