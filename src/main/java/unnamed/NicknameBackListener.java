/*
 * Title-bar back handler for the nickname page: hides the soft keyboard if it is active, then has
 * the host activity handle back.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class NicknameBackListener implements View.OnClickListener {
    private NicknameFragment fragment;

    NicknameBackListener(NicknameFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before leaving so it does not stay open over the previous page.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.fragment.titleBar.getApplicationWindowToken(), 0);
        }
        this.fragment.getActivity().onBackPressed();
    }
}
