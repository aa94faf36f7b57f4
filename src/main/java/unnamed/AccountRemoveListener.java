/*
 * Deletes one saved account from the login dropdown when its remove icon is tapped, keeping three
 * copies in step: the popup row, the fragment's savedAccounts and the "#"-joined "users" entry in
 * the store. If the field shows that account, the field is cleared. Removing the last row hides
 * the menu button, closes the popup and deletes the stored entry; otherwise the popup shrinks by
 * one row and the entry is rewritten without the account.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

final class AccountRemoveListener
  implements View.OnClickListener
{
  private final TextView accountView;
  private final View itemView;
  private final LinearLayout itemContainer;
  private final String account;
  private AccountLoginFragment loginFragment;

  AccountRemoveListener(AccountLoginFragment loginFragment, TextView accountView, View itemView, LinearLayout itemContainer, String account)
  {
    this.loginFragment = loginFragment;
    this.accountView = accountView;
    this.itemView = itemView;
    this.itemContainer = itemContainer;
    this.account = account;
  }

  public final void onClick(View v) {
    ConfigStore storeService = new ConfigStore(this.loginFragment.getActivity(), "quavotor_config");
    storeService.beginEdit();
    // Uses the row's displayed text, which is also what gets filtered out of the stored entry
    // below.
    String clickAccount = this.accountView.getText().toString();
    String currentAccount = this.loginFragment.accountInput.getText().toString();
    if (currentAccount.equals(clickAccount)) {
      this.loginFragment.accountInput.setText(""); }
    this.itemView.setVisibility(View.GONE);
    this.itemContainer.removeView(this.itemView);
    if (this.itemContainer.getChildCount() == 0) {
      this.loginFragment.accountMenuButton.setVisibility(View.GONE);
      this.loginFragment.accountPopup.dismiss();
      this.loginFragment.savedAccounts.clear();
      storeService.remove("users");
      storeService.save();
    } else {
      this.itemContainer.invalidate();
      List savedAccount = this.loginFragment.savedAccounts;
      // indexOf returns an int, so this is List.remove(int) by position. The account must still be
      // in the list, since an index of -1 throws IndexOutOfBoundsException.
      savedAccount.remove(savedAccount.indexOf(this.account));
      this.loginFragment.accountPopup.update(this.loginFragment.inputContainer.getWidth(), this.loginFragment.inputContainer
        .getHeight() * this.loginFragment.savedAccounts.size());
      String storeUsers = storeService.getString("users", null);
      if (!TextUtils.isEmpty(storeUsers)) {
        String[] usersArray = storeUsers.split("#");
        String newUsers = "";
        int i = 0;
        // Drops every copy of the account, then strips the trailing separator. Example: "a#b#c"
        // minus "b" becomes "a#c#" and then "a#c"; if nothing remains, the key is removed.
        for (int j = usersArray.length; i < j; i++) {
          String user = usersArray[i];
          if (!user.equals(clickAccount)) {
            newUsers = newUsers + user + "#";
          }
        }
        if (newUsers.length() == 0) {
          storeService.remove("users");
          storeService.save();
        } else {
          newUsers = newUsers.substring(0, newUsers.lastIndexOf("#"));
          storeService.putString("users", newUsers);
          storeService.save();
        }
      }
    }
  }
}
