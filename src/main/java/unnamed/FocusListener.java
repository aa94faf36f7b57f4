/*
 * Hides ProblemFragment's clear button when the search field loses focus. On focus it shows the
 * button again if the field holds text, and leaves it unchanged if the field is empty.
 */
package unnamed;

import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {
    private ProblemFragment owner;

    FocusListener(ProblemFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (!z) {
            this.owner.clearButton.setVisibility(View.GONE);
        } else if (this.owner.searchInput.getText().length() > 0) {
            this.owner.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
