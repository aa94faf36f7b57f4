/*
 * The keyboard's Next action calls the owner's requestCode; returning false still leaves the
 * action to the editor's default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
	
	private PhoneCodeLoginFragment owner;
	
	SearchActionListener(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			owner.requestCode();
		}
		return false;
	}
}
