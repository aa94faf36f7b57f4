/*
 * Handles the phone login title bar's back icon by hiding the soft keyboard and then running the
 * activity's back action.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PhoneLoginBackClickListener implements View.OnClickListener {
    PhoneLoginBackClickListener(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    private PhoneLoginFragment fragment;

    @Override
    public final void onClick(View v) {
        // The keyboard is closed first, through the title bar's window token, so it does not stay
        // open after the page is left.
        InputMethodManager manager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(fragment.titleBar.getApplicationWindowToken(), 0);
        }
        fragment.getActivity().onBackPressed();
    }
}
