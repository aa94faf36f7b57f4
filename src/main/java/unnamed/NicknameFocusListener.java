/*
 * Focus handler for the nickname field that hides its clear button on focus loss and shows it on
 * focus gain only when the field has text.
 */
package unnamed;

import android.view.View;

final class NicknameFocusListener implements View.OnFocusChangeListener {
    private NicknameFragment fragment;

    NicknameFocusListener(NicknameFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.clearButton.setVisibility(View.GONE);
        } else if (this.fragment.nicknameEdit.getText().length() > 0) {
            this.fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
