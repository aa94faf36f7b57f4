/*
 * Editor-action handler that submits the nickname when the keyboard's Done action fires in the
 * nickname field.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class NicknameEditorActionListener implements TextView.OnEditorActionListener {
    private NicknameFragment fragment;

    NicknameEditorActionListener(NicknameFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE; returning false for other actions lets the system
        // handle them.
        if (actionId != 6) {
            return false;
        }
        this.fragment.submit();
        return true;
    }
}
