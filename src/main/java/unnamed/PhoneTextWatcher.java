/*
 * Shows the phone field's clear icon while the field has text and hides it when the field is
 * empty. It reacts to every change, including setText, so tapping the clear icon empties the field
 * and hides the icon again.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 	手机号码输入框，如果内容不为空，清除按钮可见
 */
final class PhoneTextWatcher implements TextWatcher {

	private PhoneCodeLoginFragment fragment;

	PhoneTextWatcher(final PhoneCodeLoginFragment arg0) {
		this.fragment = arg0;
	}

	public final void afterTextChanged(final Editable arg0) {
	}

	public final void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,
			final int arg3) {
	}

	public final void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
		if (arg0.length() == 0)
			this.fragment.clearPhoneIcon.setVisibility(View.GONE);
		else
			this.fragment.clearPhoneIcon.setVisibility(View.VISIBLE);
	}

}
