/*
 * Shows the username clear icon whenever the username field holds text and hides it when the field
 * is emptied, whether or not the field has focus.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UsernameTextWatcher implements TextWatcher {
    private AccountRegisterFragment fragment;

    UsernameTextWatcher(AccountRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length comes from the field itself, the text this watcher observes.
        int length = fragment.usernameInput.getText().length();
        // Each change is logged under the "textchange" tag, followed by which visibility was set.
        Logger.logDebug("textchange", "textchange");

        if (length == 0)
        {
            fragment.clearUsernameButton.setVisibility(View.GONE);
            Logger.logDebug("textchange", "GONE");
        }
        else
        {
            fragment.clearUsernameButton.setVisibility(View.VISIBLE);
            Logger.logDebug("textchange", "VISIBLE");
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
