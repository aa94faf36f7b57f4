/*
 * Hides the soft keyboard, if the input method is active, using the title bar's window token, then
 * hands the tap to the activity's back handling to leave the verify-code page.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class VerifyBackClickListener implements View.OnClickListener {
    private VerifyCodeFragment fragment;

    VerifyBackClickListener(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(fragment.titleBar.getApplicationWindowToken(), 0);
        }
        fragment.getActivity().onBackPressed();
    }
}
