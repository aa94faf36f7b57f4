/*
 * Starts a login attempt on the account login fragment when the keyboard reports the Done action,
 * and consumes that event. Any other editor action returns false, so default handling continues.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {

    private AccountLoginFragment owner;

    EditorDoneListener(AccountLoginFragment owner) {
        this.owner = owner;
    }

    public final boolean onEditorAction(TextView view, int action, KeyEvent event) {
        if (action == EditorInfo.IME_ACTION_DONE) {
            this.owner.attemptLogin();
            return true;
        } else {
            return false;
        }
    }
}
