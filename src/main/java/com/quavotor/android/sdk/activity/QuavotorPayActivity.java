/*
 * Hosts a payment page in a WebView loaded from the intent's url extra, with JavaScript enabled
 * and page loads handled by PayWebViewClient. Back first steps through web history, then asks the
 * user whether to cancel; the static helpers finish the activity with an OK or canceled result.
 */
package com.quavotor.android.sdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import unnamed.ResourceIds;

public class QuavotorPayActivity extends FragmentActivity {
	
	WebView webView;
	private String url;
	
	String alipayCallbackName = "palicb.lg";
	String tencentCallbackName = "ptencb.lg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.LayoutIds.payActivity);
		
		webView = (WebView) findViewById(ResourceIds.ViewIds.payWebView);
		
		url = getIntent().getStringExtra("url");
		// Without a url the activity returns result code 3 and finishes at once, before any
		// WebView setup.
		if (url == null) {
			setResult(3);
			this.finish();
			return;
		}
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	
	public static void noOp() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here: it walks web history while possible, otherwise shows a
			// confirm dialog whose buttons each get a PayDialogClickListener.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示！")
						.setMessage("是否取消此次交易！")
						.setNegativeButton("确定", getDialogListener())
						.setPositiveButton("取消", getDialogListener());
				builder.show();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private DialogInterface.OnClickListener getDialogListener() {
		return new PayDialogClickListener(this);
	}
	
	/**
	 * Static helpers let other classes in the package end the activity with a given result.
	 */
	static void finishWithOk(QuavotorPayActivity activity) {
		activity.setResult(RESULT_OK);
		activity.finish();
	}
	
	static void finishWithCanceled(QuavotorPayActivity activity) {
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}
	
}
