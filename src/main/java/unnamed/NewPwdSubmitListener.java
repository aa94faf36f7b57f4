/*
 * Lets the keyboard's Done action on the new-password field run the same submit path as the reset
 * button.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NewPwdSubmitListener implements TextView.OnEditorActionListener {

    private PhoneValidationFragment owner;

    NewPwdSubmitListener(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submit();
        }
        // Returning false lets the editor still apply its default handling of the action.
        return false;
    }
}
