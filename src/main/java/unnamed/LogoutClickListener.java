/*
 * Handles the logout dialog's confirm button by forwarding it to the fragment's listener, which
 * onAttach obtains from the hosting activity.
 */
package unnamed;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {
  private UserInfoFragment owner;

  LogoutClickListener(UserInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.owner.listener.onLogoutClick();
  }
}
