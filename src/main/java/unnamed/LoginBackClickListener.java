/*
 * Back handler for the phone login screen. If the input method is active, it first hides the soft
 * keyboard using the title bar's window token, then calls the activity's onBackPressed. titleBar
 * is assigned in the fragment's onCreateView, so clicks must come after that.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class LoginBackClickListener implements View.OnClickListener {

	private PhoneCodeLoginFragment fragment;

	LoginBackClickListener(final PhoneCodeLoginFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(final View view) {
		final InputMethodManager inputMethod = (InputMethodManager) this.fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethod.isActive())
			inputMethod.hideSoftInputFromWindow(this.fragment.titleBar.getApplicationWindowToken(), 0);
		this.fragment.getActivity().onBackPressed();
	}
}
