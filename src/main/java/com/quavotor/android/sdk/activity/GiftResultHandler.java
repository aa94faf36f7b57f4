/*
 * Handler that turns a JSON reply string in msg.obj into a page load in the gift activity's web
 * view.
 */
package com.quavotor.android.sdk.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class GiftResultHandler extends Handler {
    private QuavotorGiftActivity activity;

    GiftResultHandler(QuavotorGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            // A false result leaves the web view as it is. Any failure finishes the activity, such
            // as bad JSON, a missing data or gift_url key, or an obj that is not a String.
            if (jsonObject.getBoolean("result")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String giftUrl = dataObject.getString("gift_url");
                this.activity.webView.loadUrl(giftUrl);
            }
        } catch (Exception e) {
            this.activity.finish();
        }
    }
}
