/*
 * Drives the order confirmation flow: onCreate reads product and order extras from the intent,
 * shows a PayOrderFragment and prepares an OrderFragment with the total fee. Each onStart
 * registers a receiver for pay order and pay card broadcasts and binds the SDK service with the
 * payment action; onStop dismisses progress, unbinds and unregisters. Broadcast results become
 * handler messages, and results from launched payment activities go to the PaymentCallback by
 * channel type and request code. Static helpers let other classes in the package show notices,
 * dismiss progress and report status text.
 */
package com.quavotor.android.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quavotor.android.sdk.model.SkmPaymentHolder;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import unnamed.BaseFragment;
import unnamed.ConfigStore;
import unnamed.EventTracker;
import unnamed.OrderFragment;
import unnamed.PayOrderFragment;
import unnamed.PaymentBinder;
import unnamed.PaymentCallback;
import unnamed.PaymentChannel;
import unnamed.ResourceIds;

/**
 * 订单确认界面主逻辑
 * 
 * */
public class QuavotorOrderActivity extends FragmentActivity {
	
	/**
	 * Turns pay broadcasts into handler messages: what is 5 for pay order and 7 for pay card. arg1
	 * is 1 for a result key, 2 for error_data and 3 for data, with the string in obj; later checks
	 * overwrite earlier ones, so a bundle holding both error_data and data yields arg1 3 with the
	 * data string.
	 */
	final class PayBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts without an action or without extras are dropped before any message is
			// taken.
			if (action == null) {
				return;
			}
			
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			Message message = handler.obtainMessage();
			
			if ("com.quavotor.android.sdk.PAY_ORDER".equals(action)) {
				message.what = 5;
				
				if (bundle.containsKey("result")) {
					message.arg1 = 1;
				}
				if (bundle.containsKey("error_data")) {
					message.arg1 = 2;
					message.obj = bundle.getString("error_data");
				}
				if (bundle.containsKey("data")) {
					message.arg1 = 3;
					message.obj = bundle.getString("data");
				}
			}
			if ("com.quavotor.android.sdk.PAY_CARD".equals(action)) {
				message.what = 7;
				
				if (bundle.containsKey("result")) {
					message.arg1 = 1;
				}
				if (bundle.containsKey("error_data")) {
					message.arg1 = 2;
					message.obj = bundle.getString("error_data");
				}
				if (bundle.containsKey("data")) {
					message.arg1 = 3;
					message.obj = bundle.getString("data");
				}
			}
			// If none of the three keys is present, the message is still sent with arg1 left at 0.
			message.sendToTarget();
		}
	}
	
	private PayBroadcastReceiver receiver;
	
	public PaymentBinder payService;
	
	private ServiceConnection serviceConnection;
	
	private PayOrderFragment.PayNavigator orderCallback;
	private OrderFragment.PaymentHost confirmCallback;
	
	public PayOrderFragment orderFragment;
	public OrderFragment confirmFragment;
	public FragmentManager fragmentManager;
	
	public BaseFragment statusView;
	PaymentCallback paymentCallback;
	
	Handler handler;
	public ProgressDialog progressDialog;
	ConfigStore prefs;
	SkmPaymentHolder paymentHolder;
	
	/**
	 * Callbacks, connection and handler are created once per instance, so each onStart binds with
	 * the same connection object.
	 */
	public QuavotorOrderActivity() {
		orderCallback = new PayOrderFragment.PayNavigator(this);
		confirmCallback = new OrderFragment.PaymentHost(this);
		serviceConnection = new PaymentServiceConnection(this);
		handler = new PaymentHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceIds.init(this);
		setContentView(ResourceIds.LayoutIds.orderActivity);
		paymentCallback = new PaymentStateListener(this);
		
		// Get parameters
		String productDesc = getIntent().getStringExtra("desc");
		// Missing numeric extras default to 0.
		double productPrice = getIntent().getDoubleExtra("price", 0);
		int productAmount = getIntent().getIntExtra("amount", 0);
		double totalFee = getIntent().getDoubleExtra("totalFee", 0);
		
		// The holder keeps the caller's extra params and product order number for this payment.
		paymentHolder = new SkmPaymentHolder();
		paymentHolder.setExtra(getIntent().getStringExtra("extrasParams"));
		paymentHolder.setProductOrderId(getIntent().
				getStringExtra("productOrderNo"));
		paymentHolder.setState(4);
		
		fragmentManager = getSupportFragmentManager();
		orderFragment = PayOrderFragment.newInstance(
				productDesc, productPrice, productAmount, totalFee);
		confirmFragment = OrderFragment.newInstance(totalFee);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(ResourceIds.ViewIds.fragmentContainer, orderFragment);
		// commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
		// of it being lost on restore.
		transaction.commitAllowingStateLoss();
		prefs = new ConfigStore(this, "pay_config");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The selected channel is read first, so orderFragment must exist; the three checks below
		// are independent, so more than one may call the callback for a single result.
		PaymentChannel channel = orderFragment.getSelectedPayType();
		String result;
		
		// Type 7 results are matched by substring against success, fail and cancel in that order,
		// with an empty pay_result handled on its own.
		if (channel.getType() == 7 && data != null) {
			result = data.getStringExtra("pay_result");
			if (TextUtils.isEmpty(result)) {
				paymentCallback.onPaySuccess(channel);
			} else if (result.contains("success")) {
				paymentCallback.onStartPay(channel);
			} else if (result.contains("fail")) {
				paymentCallback.onPaySuccess(channel);
			} else if (result.contains("cancel")) {
				paymentCallback.onPayFailure(channel);
			}
		}
		
		// Request codes 20 and 21 are handled by result code alone, whatever the channel.
		if (requestCode == 21 || requestCode == 20) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					paymentCallback.onStartPay(channel);
					break;
				case Activity.RESULT_CANCELED:
					paymentCallback.onPayCancel(channel);
					break;
				default:
					paymentCallback.onPaySuccess(channel);
					break;
			}
		}
		
		if (channel.getType() == 3 && data != null) {
			String payResult = data.getStringExtra("pay_result");
			// Type 3 compares the whole pay_result, ignoring case; any other value calls nothing.
			if ("success".equalsIgnoreCase(payResult)) {
				paymentCallback.onStartPay(channel);
			} else if ("fail".equalsIgnoreCase(payResult)) {
				paymentCallback.onPaySuccess(channel);
			} else if ("cancel".equalsIgnoreCase(payResult)) {
				paymentCallback.onPayFailure(channel);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The receiver is registered under the SDK broadcast permission and dropped in onStop, so
		// the null check stops a second registration within one start.
		if (receiver == null) {
			receiver = new PayBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavotor.android.sdk.PAY_ORDER");
			filter.addAction("com.quavotor.android.sdk.PAY_CARD");
			registerReceiver(receiver, filter,
					QuavotorSdkService.broadcastPermission(this), null);
		}
		
		// The total fee is pushed to the confirm fragment on every start.
		double totalFee = getIntent().getDoubleExtra("totalFee", 0);
		confirmFragment.setTotalFee(totalFee);
		
		Intent intent = new Intent(this, QuavotorSdkService.class);
		intent.setAction("com.quavotor.android.sdk.ACTION_PAYMENT");
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		EventTracker.getInstance().track(EventTracker.EVENT_CODE_040101, 
				"open conform order page");
	}

	@Override
	protected void onStop() {
		// Dismissing also clears the reference, so dismissProgress and later checks see null.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (payService != null) {
			unbindService(serviceConnection);
		}
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the status view is the confirm fragment, back first closes its dialogs; the event
		// is still passed on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (statusView != null && statusView instanceof OrderFragment) {
				confirmFragment.dismissDialogs();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Builds a notice whose body is the prefix string plus text, then the hint on a new line; the
	 * dismiss listener receives the raw text. The caller must show the dialog.
	 */
	static AlertDialog createNoticeDialog(QuavotorOrderActivity activity, String text) {
		String message = activity.getString(ResourceIds.StringIds.noticeMessagePrefix) + text;
		String hint = activity.getString(ResourceIds.StringIds.noticeMessageHint);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceIds.StringIds.noticeTitle);
		builder.setMessage(message + "\n" + hint);
		builder.setPositiveButton(ResourceIds.StringIds.noticeConfirm, null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OrderDismissListener(activity, text));
		return dialog;
	}
	
	public final PayOrderFragment.PayNavigator getOrderCallback() {
		return orderCallback;
	}
	
	public final OrderFragment.PaymentHost getConfirmCallback() {
		return confirmCallback;
	}
	
	/**
	 * Same check as onStop: dismisses only a showing dialog, then drops the reference.
	 */
	static void dismissProgress(QuavotorOrderActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
	
	/**
	 * Null or empty error text falls back to the default error string; statusView must be set
	 * first.
	 */
	static void showStatusMessage(QuavotorOrderActivity activity, String error) {
		String text = TextUtils.isEmpty(error)
				? activity.getString(ResourceIds.StringIds.defaultError) : error;
		activity.statusView.showMessage(text);
	}
	
}
