/*
 * Focus handler for the first password field that hides its clear button on focus loss and shows
 * it on focus gain only when the field has text.
 */
package unnamed;

import android.view.View;

final class OldPasswordFocusListener implements View.OnFocusChangeListener {
    private PasswordFragment fragment;

    OldPasswordFocusListener(PasswordFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.clearPasswordButton.setVisibility(View.GONE);
        } else if (this.fragment.passwordEdit.getText().length() > 0) {
            this.fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }
}
