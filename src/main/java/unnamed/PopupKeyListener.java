/*
 * On any key event in the account field, closes the saved-account dropdown if it is open, then
 * returns false so the key is still handled normally.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener
  implements View.OnKeyListener
{
  private AccountLoginFragment fragment;

  PopupKeyListener(AccountLoginFragment fragment)
  {
    this.fragment = fragment;
  }

  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    if ((this.fragment.accountPopup != null) && (this.fragment.accountPopup.isShowing())) {
      this.fragment.accountPopup.dismiss();
    }
    return false;
  }
}
