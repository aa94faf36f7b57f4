/*
 * Shows the password clear icon whenever the password field holds text and hides it when emptied,
 * regardless of focus, so typing after a focus loss brings the icon back.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {
    private AccountRegisterFragment fragment;

    PasswordTextWatcher(AccountRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is read from the field itself, the same text this watcher is attached to.
        int length = fragment.passwordInput.getText().length();

        if (length == 0)
        {
            fragment.clearPasswordButton.setVisibility(View.GONE);
        }
        else
        {
            fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
