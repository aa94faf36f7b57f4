/*
 * Finishes the hosting activity when the title bar's back icon is tapped, which closes the user
 * info screen.
 */
package unnamed;

import android.view.View;

final class UserInfoBackClickListener implements View.OnClickListener {
  private UserInfoFragment fragment;

  UserInfoBackClickListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    this.fragment.getActivity().finish();
  }
}
