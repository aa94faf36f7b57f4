/*
 * Focus handler that hides the new-password clear button when that field loses focus and shows it
 * on focus gain only if the field has text.
 */
package unnamed;

import android.view.View;

final class ConfirmFocusListener implements View.OnFocusChangeListener {
    private PasswordFragment fragment;

    ConfirmFocusListener(PasswordFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.clearConfirmButton.setVisibility(View.GONE);
        } else if (this.fragment.confirmEdit.getText().length() > 0) {
            this.fragment.clearConfirmButton.setVisibility(View.VISIBLE);
        }
    }
}
