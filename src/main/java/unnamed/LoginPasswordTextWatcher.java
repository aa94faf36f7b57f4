/*
 * Shows the password field's clear button whenever the field has any text and hides it when the
 * field is empty. It re-reads the field on each change rather than using the passed text, and the
 * before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPasswordTextWatcher
  implements TextWatcher
{
  private AccountLoginFragment fragment;

  LoginPasswordTextWatcher(AccountLoginFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    if (this.fragment.passwordInput.getText().length() == 0)
      this.fragment.clearPasswordButton.setVisibility(View.GONE);
    else
      this.fragment.clearPasswordButton.setVisibility(View.VISIBLE);
  }

  public final void afterTextChanged(Editable s)
  {
  }
}
