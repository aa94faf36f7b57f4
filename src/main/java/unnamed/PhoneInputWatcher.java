/*
 * Keeps MainPage's clear button in step with the phone field on every edit: hidden while the field
 * is empty, visible otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneInputWatcher implements TextWatcher {
    private MainPage fragment;

    PhoneInputWatcher(MainPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Reads the field rather than the callback arguments, so the check reflects its current
        // text. The early return keeps an empty field from showing the button.
        if (this.fragment.phoneInput.getText().length() == 0) {
            this.fragment.clearButton.setVisibility(View.GONE);
            return;
        }
        this.fragment.clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
