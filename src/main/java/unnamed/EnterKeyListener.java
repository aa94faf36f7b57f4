/*
 * Starts a login attempt when Enter is pressed down in a view of the account login fragment. It
 * always returns false, so the key is never consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements android.view.View.OnKeyListener {

    private AccountLoginFragment owner;

    EnterKeyListener(AccountLoginFragment owner) {
        this.owner = owner;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // 66 is KEYCODE_ENTER, 0 is ACTION_DOWN
        if (66 == keyCode && event.getAction() == 0) {
            this.owner.attemptLogin();
        }
        return false;
    }
}
