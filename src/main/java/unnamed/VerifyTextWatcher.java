/*
 * Hides the verify clear icon once phoneInput becomes empty; non-empty text leaves the icon alone,
 * and VerifyFocusListener shows it on focus gain.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class VerifyTextWatcher
    implements TextWatcher {

    private PhoneValidationFragment owner;

    VerifyTextWatcher(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            owner.verifyClear.setVisibility(View.GONE);
        }

    }

    public void afterTextChanged(Editable s) {

    }

}
