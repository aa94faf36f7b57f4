/*
 * Routes the keyboard's Done action on the login fragment's code field to the fragment's code
 * request.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CodeEditorListener implements TextView.OnEditorActionListener {
    CodeEditorListener(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    private PhoneLoginFragment fragment;

    /**
     * Returns true only for Done, which marks the action as handled; any other action returns
     * false so the default handling still runs.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.requestCode();
            return true;
        }
        return false;
    }
}
