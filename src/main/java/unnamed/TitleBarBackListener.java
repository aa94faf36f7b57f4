/*
 * Ends the login flow through the bind-phone fragment's actions when the title bar's close icon is
 * clicked.
 */
package unnamed;

import android.view.View;

final class TitleBarBackListener implements View.OnClickListener {
    private BindPhoneFragment owner;

    TitleBarBackListener(BindPhoneFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        this.owner.actions.finishFlow();
    }
}
