package unnamed;

import android.view.View;

/**
 * The title bar's right icon acts as back, using the fragment's hasBackButton.
 */
final class BackClickListener6
  implements View.OnClickListener
{
  private LoginFragment3 fragment;

  BackClickListener6(LoginFragment3 fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View v) {
    this.fragment.hasBackButton();
  }
}
