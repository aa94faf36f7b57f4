package unnamed;

import android.view.View;

/**
 * The title bar's right icon acts as back, using the fragment's hasBackButton.
 */
final class LoginCloseClickListener
  implements View.OnClickListener
{
  private AccountLoginFragment fragment;

  LoginCloseClickListener(AccountLoginFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View v) {
    // The boolean that hasBackButton returns is not used by this listener.
    this.fragment.hasBackButton();
  }
}
