/*
 * Dismisses the owning account info dialog when any message arrives, whatever its what value.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
    private AccountInfoDialog owner;

    DismissHandler(AccountInfoDialog owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message message) {
        owner.dismiss();
    }
}
