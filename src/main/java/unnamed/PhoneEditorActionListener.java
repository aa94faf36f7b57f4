/*
 * Lets the keyboard's Done action submit MainPage's phone number. True consumes Done; other
 * actions return false so the default handling continues.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhoneEditorActionListener implements TextView.OnEditorActionListener {
    private MainPage fragment;

    PhoneEditorActionListener(MainPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            this.fragment.submitPhone();
            return true;
        }
        return false;
    }
}
