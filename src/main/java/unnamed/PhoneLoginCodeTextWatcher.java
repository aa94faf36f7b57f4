/*
 * Shows the code field's clear icon when an edit leaves text in the field and hides it when the
 * field becomes empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneLoginCodeTextWatcher implements TextWatcher {
    PhoneLoginCodeTextWatcher(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    private PhoneLoginFragment fragment;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for every change, including setText("") from the clear icon and from onStop, so
     * emptying the field in code also hides the icon.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            fragment.clearCodeButton.setVisibility(View.GONE);
        } else {
            fragment.clearCodeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
