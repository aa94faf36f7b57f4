/*
 * Text watcher that shows the password fragment's second clear button only while the new-password
 * field is non-empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ConfirmWatcher implements TextWatcher {
    private PasswordFragment fragment;

    ConfirmWatcher(PasswordFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the full text after each edit, so clearing the field, by typing or by the clear
        // button, hides the button again.
        if (s.length() == 0) {
            this.fragment.clearConfirmButton.setVisibility(View.GONE);
        } else {
            this.fragment.clearConfirmButton.setVisibility(View.VISIBLE);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
    }
}
