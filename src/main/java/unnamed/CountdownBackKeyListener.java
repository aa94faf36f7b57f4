/*
 * Consumes the back key (key code 4) for a countdown dialog so that back cannot close it; other
 * keys pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CountdownBackKeyListener implements DialogInterface.OnKeyListener {
    CountdownBackKeyListener(CountdownDialog dialog) {
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return 4 == keyCode;
    }
}
