/*
 * Hides the soft keyboard, when the input method is active, using the title bar's window token,
 * then passes the tap to the activity's back handling so the register page is left.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class AccountRegisterBackClickListener implements View.OnClickListener {
    private AccountRegisterFragment fragment;

    AccountRegisterBackClickListener(AccountRegisterFragment fragment) {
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
