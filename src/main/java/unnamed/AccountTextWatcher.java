package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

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
		// Although named for accounts, this watches the amount field and toggles its clear icon:
		// visible when text is present, gone when empty.
		if (s.length() != 0) {
			fragment.amountClear.setVisibility(0);
		} else {
			fragment.amountClear.setVisibility(8);
		}
	}

	private OrderFragment	fragment;
}
