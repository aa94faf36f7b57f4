/*
 * Keeps ProblemFragment's clear button in step with the search field on every edit: hidden while
 * the field is empty, visible otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputWatcher implements TextWatcher {
    private ProblemFragment owner;

    InputWatcher(ProblemFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, so the check reflects its current text. The other
        // two callbacks do nothing.
        if (this.owner.searchInput.getText().length() == 0) {
            this.owner.clearButton.setVisibility(View.GONE);
        } else {
            this.owner.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
