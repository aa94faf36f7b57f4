/*
 * Lets the keyboard's done action submit the verification code through
 * VerifyCodeFragment.submitCode; the event is reported handled only for that action, so other
 * actions keep their default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class CodeEditorActionListener implements TextView.OnEditorActionListener {
    private VerifyCodeFragment fragment;

    CodeEditorActionListener(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;

        // actionId 为6 是 EditorInfo.IME_ACTION_DONE
        if (actionId == 6) {
            fragment.submitCode(); ret = true;
        }
        return ret;
    }
}
