/*
 * Closes the saved-account dropdown, if it exists and is showing, when the password field is
 * clicked.
 */
package unnamed;

import android.view.View;

final class PopupDismissListener
  implements View.OnClickListener
{
  private AccountLoginFragment fragment;

  PopupDismissListener(AccountLoginFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View v) {
    if ((this.fragment.accountPopup != null) && (this.fragment.accountPopup.isShowing()))
      this.fragment.accountPopup.dismiss();
  }
}
