/*
 * Lets the keyboard's Done action submit the ProblemFragment.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private ProblemFragment owner;

    EditorActionListener(ProblemFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true consumes Done. Other actions return false so the default editor handling
        // runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            this.owner.submit();
            return true;
        }
        return false;
    }
}
