/*
 * Keeps the verification code's clear icon in step with the input: it is hidden whenever the text
 * becomes empty, including after codeInput.setText(""), and shown as soon as it holds any
 * character.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CodeTextWatcher implements TextWatcher {
    private VerifyCodeFragment fragment;

    CodeTextWatcher(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            fragment.clearButton.setVisibility(View.GONE);
        } else {
            fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
