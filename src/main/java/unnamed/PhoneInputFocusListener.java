/*
 * Hides MainPage's clear button when the phone field loses focus. On focus it shows the button
 * again if the field holds text; an empty field leaves it unchanged.
 */
package unnamed;

import android.view.View;

final class PhoneInputFocusListener implements View.OnFocusChangeListener {
    private MainPage fragment;

    PhoneInputFocusListener(MainPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (!z) {
            this.fragment.clearButton.setVisibility(View.GONE);
        } else if (this.fragment.phoneInput.getText().length() > 0) {
            this.fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
