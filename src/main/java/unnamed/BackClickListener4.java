package unnamed;

import android.view.View;

/**
 * Back icon handler: closes the host activity.
 */
final class BackClickListener4 implements View.OnClickListener {
  private UserInfoFragment fragment;

  BackClickListener4(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    this.fragment.getActivity().finish();
  }
}
