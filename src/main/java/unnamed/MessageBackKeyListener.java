/*
 * Consumes the back key (key code 4) for a message dialog so that back cannot close it; other keys
 * pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MessageBackKeyListener implements DialogInterface.OnKeyListener {
    MessageBackKeyListener(MessageDialog dialog) {
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return 4 == keyCode;
    }
}
