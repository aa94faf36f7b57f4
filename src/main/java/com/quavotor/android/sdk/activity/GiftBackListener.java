/*
 * Click listener that sends a back control in the gift activity to the activity's own
 * onBackPressed.
 */
package com.quavotor.android.sdk.activity;

import android.view.View;

final class GiftBackListener implements View.OnClickListener {
    private QuavotorGiftActivity activity;

    GiftBackListener(QuavotorGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
