/*
 * Handles a click on a text item in the account login fragment's popup. It closes the popup and
 * copies that item's text into the account input field.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class ConfirmTextClickListener implements View.OnClickListener {

    private final TextView textView;
    private AccountLoginFragment owner;

    ConfirmTextClickListener(AccountLoginFragment owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    public final void onClick(View view) {
        owner.accountPopup.dismiss();
        owner.accountInput.setText(textView.getText().toString());
    }
}
