/*
 * Keeps the account field's clear icon in step with its text. OrderFragment registers this watcher
 * on its account EditText, and each edit shows the icon for non-empty text and hides it for empty
 * text, whatever the focus. Only onTextChanged does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AccountTextWatcher implements TextWatcher {
	AccountTextWatcher(OrderFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// The account field's clear icon is visible when text is present, gone when empty.
		if (s.length() != 0) {
			fragment.accountClear.setVisibility(View.VISIBLE);
		} else {
			fragment.accountClear.setVisibility(View.GONE);
		}
	}

	private OrderFragment	fragment;
}
