/*
 * On the Done action, calls the owner's submitLogin and returns true to consume the action; any
 * other action returns false so the editor handles it normally.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SubmitActionListener implements TextView.OnEditorActionListener {
	
	private PhoneCodeLoginFragment owner;

	SubmitActionListener(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.submitLogin();
			return true;
		} else {
			return false;
		}
	}
}
