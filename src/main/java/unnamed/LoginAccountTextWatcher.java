/*
 * Shows the account field's clear button whenever the field has any text and hides it when the
 * field is empty. It re-reads the field on each change rather than using the passed text, and the
 * before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginAccountTextWatcher
  implements TextWatcher
{
  private AccountLoginFragment fragment;

  LoginAccountTextWatcher(AccountLoginFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    if (this.fragment.accountInput.getText().length() == 0)
      this.fragment.clearAccountButton.setVisibility(View.GONE);
    else
      this.fragment.clearAccountButton.setVisibility(View.VISIBLE);
  }

  public final void afterTextChanged(Editable s)
  {
  }
}
