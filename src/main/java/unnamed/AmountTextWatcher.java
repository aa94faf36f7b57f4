/*
 * Mirrors the account watcher for the amount field. OrderFragment attaches it to amountEdit, and
 * every text change sets amountClear visible or gone by length, including the setText("") made
 * when the clear icon is tapped.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AmountTextWatcher implements TextWatcher {
	AmountTextWatcher(OrderFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The amount field's clear icon is visible when text is present, gone when empty.
		if (s.length() != 0) {
			fragment.amountClear.setVisibility(View.VISIBLE);
		} else {
			fragment.amountClear.setVisibility(View.GONE);
		}
	}

	private OrderFragment fragment;
}
