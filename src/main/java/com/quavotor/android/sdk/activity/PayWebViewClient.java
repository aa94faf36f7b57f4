/*
 * WebView client for the pay activity's page that cancels any load hitting an SSL error and
 * intercepts every navigation, finishing the activity with an OK result when the URL contains
 * either of its two callback names.
 */
package com.quavotor.android.sdk.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient
{
    private QuavotorPayActivity activity;

    PayWebViewClient(QuavotorPayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling the handler stops the load instead of going past the certificate error.
        handler.cancel();
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url != null)
        {
            if ((url.contains(this.activity.alipayCallbackName)) ||
                (url.contains(this.activity.tencentCallbackName)))
            {
                QuavotorPayActivity.finishWithOk(this.activity);
            }
            else
            {
                this.activity.webView.loadUrl(url);
            }
        }

        // Returning true tells the WebView this client has handled the URL, so a null URL is
        // simply dropped.
        return true;
    }
}
