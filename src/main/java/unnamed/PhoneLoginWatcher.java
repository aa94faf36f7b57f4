/*
 * Shows the phone field's clear icon when an edit leaves text in the field and hides it when the
 * field becomes empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneLoginWatcher implements TextWatcher {
    PhoneLoginWatcher(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    private PhoneLoginFragment fragment;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires on every edit, including the saved number filled in by onCreateView, so a restored
     * number makes the icon visible at once.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            fragment.clearPhoneButton.setVisibility(View.GONE);
        } else {
            fragment.clearPhoneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
