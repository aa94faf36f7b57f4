/*
 * Text watcher that shows the nickname fragment's clear button only while the field holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {
    private NicknameFragment fragment;

    ClearButtonWatcher(NicknameFragment fragment) {
        this.fragment = fragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the whole text after every edit, so deleting the last character hides the button
        // and typing one shows it.
        if (s.length() == 0) {
            this.fragment.clearButton.setVisibility(View.GONE);
        } else {
            this.fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }

    public final void afterTextChanged(Editable s) {
    }
}
