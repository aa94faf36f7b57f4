/*
 * Hides the new-password clear icon as soon as the field becomes empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class NewPwdTextWatcher
    implements TextWatcher {

    private PhoneValidationFragment owner;

    NewPwdTextWatcher(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text does not show the icon here; showing it is left to NewPwdFocusListener
        // when the field gains focus.
        if (s.length() == 0) {
            owner.newPwdClear.setVisibility(View.GONE);
        }

    }

    public void afterTextChanged(Editable s) {

    }
}
