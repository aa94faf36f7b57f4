/*
 * Back action for MainPage's title bar. It hides the soft keyboard when the input method is
 * active, using the title bar's window token, then hands off to the activity's back handling.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardBackListener implements View.OnClickListener {
    private MainPage fragment;

    HideKeyboardBackListener(MainPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager systemService = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService.isActive()) {
            systemService.hideSoftInputFromWindow(this.fragment.titleBar.getApplicationWindowToken(), 0);
        }
        this.fragment.getActivity().onBackPressed();
    }
}
