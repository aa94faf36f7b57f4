package unnamed;

import android.view.View;

/**
 * A tap on the password field closes the account popup if it is open.
 */
final class PopupDismissListener
  implements View.OnClickListener
{
  private LoginFragment3 fragment;

  PopupDismissListener(LoginFragment3 fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View v) {
    if ((this.fragment.accountPopup != null) && (this.fragment.accountPopup.isShowing()))
      this.fragment.accountPopup.dismiss();
  }
}
