/*
 * Web view client for the gift activity. It cancels loads that hit SSL errors and keeps all link
 * navigation inside the activity's own web view.
 */
package com.quavotor.android.sdk.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GiftWebViewClient extends WebViewClient {
    private QuavotorGiftActivity activity;

    GiftWebViewClient(QuavotorGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            this.activity.webView.loadUrl(url);
        }
        // Returning true tells the web view the load is handled here. A null url is dropped and
        // nothing is loaded.
        return true;
    }
}
