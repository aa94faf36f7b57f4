/*
 * Runs the SDK's login screens: one activity swaps page fragments into a single container and
 * reacts to results that arrive as broadcasts. LoginActionReceiver turns each broadcast action
 * into a numeric message code, plus an arg1 result kind, and posts it to mainHandler.
 * handleMessage then picks the page, the error text or the next login step. A successful login
 * runs through loginByMode, performLogin and checkPhoneBinding before finishLogin reports state
 * code 1 to QuavotorSDK and closes the activity. onStart binds the account service only when a
 * network is up. DownloadTask fetches an update file on whatever thread runs it and reports
 * progress to downloadHandler as messages 30 to 34.
 */
package com.quavotor.android.sdk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.AccountInfoDialog;
import unnamed.AccountLoginFragment;
import unnamed.AccountRegisterFragment;
import unnamed.AutoLoginDialog;
import unnamed.BaseFragment;
import unnamed.BindPhoneFragment;
import unnamed.ConfigStore;
import unnamed.DownloadProgressPage;
import unnamed.GuestPage;
import unnamed.MainPage;
import unnamed.MessageDialog;
import unnamed.PhoneCodeLoginFragment;
import unnamed.PhoneValidationFragment;
import unnamed.ProblemFragment;
import unnamed.QuavotorSdkBinder;
import unnamed.ResourceIds;
import unnamed.ResourceIds.StringIds;
import unnamed.UpdateFragment;
import unnamed.WebPageFragment;

/**
 * Implementing Handler.Callback lets mainHandler, built with this activity, route every message to
 * handleMessage on the thread that created the activity.
 */
public class QuavotorMainActivity extends FragmentActivity implements Handler.Callback {

	Handler mainHandler = new Handler(this);

	private static int connectErrorMsgId;
	private FragmentManager fragmentManager;
	private static boolean initialized;
	/**
	 * A non-null value is what onStop takes as the sign that the service is bound. Case 10 of
	 * handleMessage reads the auth token, login account and login status through it.
	 */
	public QuavotorSdkBinder accountService;
	private AutoLoginDialog autoLoginDialog;
	private static int contentViewId;
	private LoginActionReceiver receiver;
	SkmUserInfo userInfo;
	/**
	 * onStart reads this task's state to choose between the progress page and the update page
	 * before any service binding happens.
	 */
	public DownloadTask downloadTask;
	private ServiceConnection serviceConnection;
	private MessageDialog progressDialog;
	private Handler uiHandler = new Handler();
	/**
	 * Receives the DownloadTask codes: 30 for total length, 31 for each chunk, 32 when done, 33
	 * when cancelled and 34 on failure.
	 */
	public Handler downloadHandler = new MainMessageHandler(this);
	/**
	 * The page that receives showError calls. showPage and setCurrentPage set it, while
	 * finishLogin and the last back press clear it.
	 */
	BaseFragment currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag and both ids are static, so the ids are resolved once per process and later
		// instances of this activity reuse them.
		if (!initialized) {
			initialized = true;
			contentViewId = ResourceIds.getId(this, "quavotor_main_content");
			connectErrorMsgId = ResourceIds.getStringId(this, "skm_err_connect_service");
		}
		setContentView(getResources().getIdentifier("quavotor_activity_main",
				"layout", getPackageName()));
		// The receiver is registered once per instance and kept until onDestroy unregisters it.
		if (this.receiver == null) {
			this.receiver = new LoginActionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavotor.android.sdk.LOGIN");
			filter.addAction("com.quavotor.android.sdk.ACCOUNT_REGIST");
			filter.addAction("com.quavotor.android.sdk.AUTO_REGIST");
			filter.addAction("com.quavotor.android.sdk.PHONE_LOGIN");
			filter.addAction("com.quavotor.android.sdk.USER_AGREEMENT");
			filter.addAction("com.quavotor.android.sdk.ACTIVE_INFO");
			filter.addAction("com.quavotor.android.sdk.AUTO_LOGIN");
			filter.addAction("com.quavotor.android.sdk.PHONE_VERIFY");
			filter.addAction("com.quavotor.android.sdk.RESET_PASSWORD");
			filter.addAction("com.quavotor.android.sdk.VERIFY_ACTIVE_CODE");
			filter.addAction("com.quavotor.android.sdk.LOGIN_RAND");
			filter.addAction("com.quavotor.android.sdk.GUEST_REGIST");
			filter.addAction("com.quavotor.android.sdk.GUEST_REGIST_PHONE");
			filter.addAction("com.quavotor.android.sdk.PHONE_BIND_FORM_NOTICE");
			// Only senders holding the permission returned by
			// QuavotorSdkService.broadcastPermission can deliver these actions.
			registerReceiver(this.receiver, filter,
					QuavotorSdkService.broadcastPermission(this), null);
		}
		this.fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// An update intent with no task yet shows the update page and skips the network check and
		// service binding.
		if (intent != null) {
			if ("com.quavotor.android.sdk.download_update".equals(intent.getAction())
					&& (this.downloadTask == null)) {
				showPage(UpdateFragment.newInstance());
				return;
			}
			// an update download is in progress: show the page matching its state
			if (this.downloadTask != null) {
				// States 3 and 5 (started, then streaming) show progress, and states 10, 14 and 16
				// (done, failed, cancelled) show the update page. Any other state, such as 0
				// before run starts, returns without binding the service.
				switch (downloadTask.getState()) {
				case 3:
				case 5:
					showPage(new DownloadProgressPage());
					return;
				case 10:
				case 14:
				case 16:
					showPage(UpdateFragment.newInstance());
					return;
				default:
					return;
				}

			}
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline here.
		boolean connected = connectivityManager.getActiveNetworkInfo() == null ? false
				: connectivityManager.getActiveNetworkInfo().isConnected();
		if (connected) {
			// Binding happens on every start, and onStop undoes it, so the connection lasts only
			// while the activity is visible.
			this.serviceConnection = new MainServiceConnection(this);
			Intent serviceIntent = new Intent(this, QuavotorSdkService.class);
			serviceIntent.setAction("com.quavotor.android.sdk.ACCOUNT_SERVICE");
			bindService(serviceIntent, this.serviceConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			// When offline, no service is bound and the dialog's only button goes through
			// ExitClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Notice");
			builder.setMessage(StringIds.networkError);
			builder.setPositiveButton("确定", new ExitClickListener(this));
			builder.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		// unbindService uses the stored connection, so it runs only while accountService shows the
		// binding is live, and both fields are then cleared.
		if (this.accountService != null) {
			unbindService(serviceConnection);
			this.accountService = null;
			this.serviceConnection = null;
		}
		if ((this.autoLoginDialog != null)
				&& (this.autoLoginDialog.getDialog() != null)
				&& (this.autoLoginDialog.getDialog().isShowing())) {
			this.autoLoginDialog.dismiss();
		}
		if ((this.progressDialog != null)
				&& (this.progressDialog.getDialog() != null)
				&& (this.progressDialog.getDialog().isShowing())) {
			this.progressDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate. Nulling the field stops a second unregister.
		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Each call creates a new dialog and stores it in the field that dismissProgressDialog and
	 * dispatchKeyEvent check.
	 */
	public static void showProgressDialog(QuavotorMainActivity activity,
			String text) {
		activity.progressDialog = MessageDialog.newInstance();
		activity.progressDialog.show(activity.fragmentManager, text);
	}

	public static void hideProgress(QuavotorMainActivity activity) {
		activity.dismissProgressDialog();
	}

	/**
	 * Can be called repeatedly: after the first dismiss the field is null and later calls do
	 * nothing.
	 */
	private void dismissProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Each factory builds a fresh callback object holding this activity. Nothing is cached, so
	 * every call returns a new instance.
	 */
	public final AutoLoginDialog.AutoLoginCallback createAutoLoginCallback() {
		return new AutoLoginDialog.AutoLoginCallback(this);
	}

	public final AccountInfoDialog.InteractionListener createAccountInfoCallback() {
		return new AccountInfoDialog.InteractionListener(this);
	}

	public final AccountLoginFragment.LoginCallbacks createPasswordCallback() {
		return new AccountLoginFragment.LoginCallbacks(this);
	}

	public final AccountRegisterFragment.RegisterController createAccountRegisterCallback() {
		return new AccountRegisterFragment.RegisterController(this);
	}

	public final WebPageFragment.WebHost createActiveInfoCallback() {
		return new WebPageFragment.WebHost(this);
	}

	public final MainPage.PhoneResultCallback createResultDialogCallback() {
		return new MainPage.PhoneResultCallback(this);
	}

	public final PhoneCodeLoginFragment.LoginActions createSmsVerifyCallback() {
		return new PhoneCodeLoginFragment.LoginActions(this);
	}

	public final PhoneValidationFragment.ValidationCallbacks createPhoneLoginCallback() {
		return new PhoneValidationFragment.ValidationCallbacks(this);
	}

	public final UpdateFragment.UpdateController createUpdateCallback() {

		return new UpdateFragment.UpdateController(this);
	}

	public final DownloadProgressPage.DownloadCancelCallback createDownloadCancelCallback() {
		return new DownloadProgressPage.DownloadCancelCallback(this);
	}

	public final GuestPage.GuestCallback createGuestCallback() {
		return new GuestPage.GuestCallback(this);
	}

	public final ProblemFragment.ProblemCallback createActivateCallback() {
		return new ProblemFragment.ProblemCallback(this);
	}

	public final BindPhoneFragment.BindPhoneActions createNoticeCallback() {

		return new BindPhoneFragment.BindPhoneActions(this);
	}

	/**
	 * Records the page before committing, so showError right after this call reaches the new page.
	 * commitAllowingStateLoss lets handler messages that arrive after onSaveInstanceState still
	 * switch pages instead of throwing.
	 */
	public final void showPage(BaseFragment fragment) {
		this.currentPage = fragment;
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		ft.replace(contentViewId, fragment).setTransition(4096);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Records a page as current without running a fragment transaction.
	 */
	public final void setCurrentPage(BaseFragment fragment) {
		this.currentPage = fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with no effect while a download is shown or while the current page
		// reports hasBackButton.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (((this.currentPage instanceof DownloadProgressPage)) || ((this.currentPage != null) && (this.currentPage
						.hasBackButton())))) {
			return true;
		}
		// With more than one back stack entry, the default handling pops a page. With only the
		// first page left, for example count 1, back clears the page and closes the activity.
		if ((keyCode != KeyEvent.KEYCODE_BACK) || (this.fragmentManager.getBackStackEntryCount() > 1))
			return super.onKeyDown(keyCode, event);
		else {
			this.currentPage = null;
			Log.d(QuavotorMainActivity.class.getName(), "login page finished");
			finish();
			return true;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// swallow the back key while the progress dialog is showing
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.progressDialog != null
				&& this.progressDialog.getDialog() != null
				&& this.progressDialog.getDialog().isShowing() ? true
				: super.dispatchKeyEvent(event);
	}

	/**
	 * Translates broadcast actions into mainHandler messages. The what code picks the flow in
	 * handleMessage, and the extras fill arg1 and obj.
	 */
	final class LoginActionReceiver extends BroadcastReceiver {

		private QuavotorMainActivity activity = QuavotorMainActivity.this;

		LoginActionReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!(TextUtils.isEmpty(action))) {
				Message message = activity.mainHandler.obtainMessage();
				// Each action maps to a fixed what code, for example LOGIN to 1, PHONE_VERIFY to
				// 14 and VERIFY_ACTIVE_CODE to 17.
				if ("com.quavotor.android.sdk.LOGIN".equals(action))
					message.what = 1;

				if ("com.quavotor.android.sdk.ACCOUNT_REGIST".equals(action))
					message.what = 3;

				if ("com.quavotor.android.sdk.PHONE_LOGIN".equals(action))
					message.what = 2;

				if ("com.quavotor.android.sdk.USER_AGREEMENT".equals(action))
					message.what = 6;

				if ("com.quavotor.android.sdk.ACTIVE_INFO".equals(action))
					message.what = 11;

				if ("com.quavotor.android.sdk.AUTO_LOGIN".equals(action))
					message.what = 5;

				if ("com.quavotor.android.sdk.PHONE_VERIFY".equals(action)) {
					message.what = 14;
				}

				if ("com.quavotor.android.sdk.RESET_PASSWORD".equals(action)) {
					message.what = 4;
				}

				if ("com.quavotor.android.sdk.LOGIN_RAND".endsWith(action)) {
					message.what = 7;
				}

				if ("com.quavotor.android.sdk.VERIFY_ACTIVE_CODE".equals(action)) {
					message.what = 17;
				}

				if ("com.quavotor.android.sdk.GUEST_REGIST_PHONE".equals(action)) {
					message.what = 8;
				}

				if ("com.quavotor.android.sdk.PHONE_BIND_FORM_NOTICE".equals(action)) {
					message.what = 12;
				}

				if ("com.quavotor.android.sdk.GUEST_REGIST".equals(action)) {
					message.what = 9;
				}
				// An action with no mapping, such as AUTO_REGIST, leaves what at 0, so the message
				// is dropped and the page shows the connect-service error.
				if (message.what == 0) {
					if (activity.currentPage != null) {
						activity.currentPage.showError(activity
								.getString(connectErrorMsgId));
					}
					return;
				}
				// arg1: 1 = success, 2 = error text in obj, 3 = data in obj
				Bundle extras = intent.getExtras();
				// Later checks win. Extras holding both error_data and data end with arg1 3 and
				// obj set to data. No extras leave arg1 at 0, which every arg1 switch in
				// handleMessage skips.
				if (extras != null) {
					if (extras.containsKey("result")) {
						message.arg1 = 1;
					}
					if (extras.containsKey("error_data")) {
						message.arg1 = 2;
						message.obj = extras.getString("error_data");
					}
					if (extras.containsKey("data")) {
						message.arg1 = 3;
						message.obj = extras.getString("data");
					}
				}
				activity.mainHandler.sendMessage(message);

			}
		}

	}

	public final Handler getUiHandler() {
		return this.uiHandler;
	}

	/**
	 * The installer is started only when the file exists at the URI path, and this activity then
	 * finishes.
	 */
	static void installApk(QuavotorMainActivity activity, Uri uri) {
		if (new File(uri.getPath()).exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
			activity.finish();
		}
	}

	public final DownloadTask getDownloadTask() {
		return this.downloadTask;
	}

	/**
	 * Dispatches on what, mostly with an inner switch on arg1 (1 success, 2 error text in obj, 3
	 * data in obj). Codes 10, 16 and 18 do not come from the receiver. It always returns true.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A login error goes to the current page, opening the account login page first if none is
		// shown. Success continues with account mode.
		case 1:
			switch (msg.arg1) {
			case 2: {
				dismissProgressDialog();
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null) {
					showPage(AccountLoginFragment.newInstance());
				}
				currentPage.showError(msgContent);
				break;
			}
			case 1:
				loginByMode("account");
				break;
			}
			break;

		// A phone login error falls back to the code-login page with request type 1. Success
		// continues with phone mode.
		case 2:
			switch (msg.arg1) {
			case 2: {
				dismissProgressDialog();
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null) {
					PhoneCodeLoginFragment fragment = PhoneCodeLoginFragment.getInstance();
					fragment.setRequestType(1);
					showPage(fragment);
				}
				currentPage.showError(msgContent);
				break;
			}
			case 1:
				loginByMode("phone");
				break;
			}
			break;

		// After a password reset succeeds, login continues in phone mode.
		case 4:
			dismissProgressDialog();
			switch (msg.arg1) {
			case 1:
				loginByMode("phone");
				break;
			case 2: {
				String msgContent = (String) msg.obj;
				currentPage.showError(msgContent);
				break;
			}
			}
			break;

		// A successful LOGIN_RAND shows the guest page through ShowGuestPageRunnable after a 200
		// ms delay.
		case 7:
			dismissProgressDialog();
			switch (msg.arg1) {
			case 1:
				mainHandler.postDelayed(new ShowGuestPageRunnable(this), 200L);
				break;
			case 2: {
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null)
					showPage(AccountLoginFragment.newInstance());
				currentPage.showError(msgContent);
				break;
			}
			}
			break;

		// Same as case 2, except the fallback code-login page uses request type 5.
		case 8:
			switch (msg.arg1) {
			case 2: {
				dismissProgressDialog();
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null) {
					PhoneCodeLoginFragment fragment = PhoneCodeLoginFragment.getInstance();
					fragment.setRequestType(5);
					showPage(fragment);
				}
				currentPage.showError(msgContent);
				break;
			}
			case 1:
				loginByMode("phone");
				break;
			}
			break;

		// An auto-login error closes the auto-login dialog and opens the login page. Any exception
		// falls back to the login page with the connect-service error.
		case 5:
			dismissProgressDialog();
			try {
				switch (msg.arg1) {
				case 2: {
					if (autoLoginDialog != null) {
						if (autoLoginDialog.getDialog() != null) {
							if (autoLoginDialog.getDialog().isShowing()) {
								autoLoginDialog.dismiss();
							}
						}
					}
					String msgContent = (String) msg.obj;
					showPage(AccountLoginFragment.newInstance());
					currentPage.showError(msgContent);
					break;
				}
				case 1:
					loginByMode("auto");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (currentPage == null) {
					currentPage = AccountLoginFragment.newInstance();
					showPage(currentPage);
				}
				currentPage.showError(getString(connectErrorMsgId));
			}
			break;

		// The action of the intent that started this activity decides the page.
		case 10: {
			String action = getIntent().getAction();
			if ("com.quavotor.android.sdk.ACTION_LOGIN".equals(action)) {
				if (this.currentPage != null) {
					try {
						// Showing the same fragment instance again can throw
						// IllegalStateException, so a fresh login page replaces it.
						showPage(this.currentPage);
					} catch (IllegalStateException e) {
						this.currentPage = AccountLoginFragment
								.newInstance();
						showPage(this.currentPage);
					}
				} else if (userInfo == null) {
					// A stored auth token offers the auto-login dialog. Without a token, the
					// account login page is shown.
					if (this.accountService.getAuthToken() != null) {

						this.autoLoginDialog = AutoLoginDialog
								.newInstance(
										this.accountService.getLoginAccount(),
										this.accountService.getLoginStatus());
						FragmentTransaction ft = this.fragmentManager
								.beginTransaction();
						this.autoLoginDialog.show(ft, "");
					} else {
						showPage(AccountLoginFragment.newInstance());
					}

				} else {
					finish();
				}
			} else {
				if ("com.quavotor.android.sdk.ACTION_LOGOUT_BY_SERVICE".equals(action)) {
					showPage(AccountLoginFragment.newInstance());
				} else if ("com.quavotor.android.sdk.ACTION_GUEST_PAGE".equals(action)) {
					GuestPage trialPage = GuestPage.newInstance();
					trialPage.setAgreed(true);
					showPage(trialPage);
				}

			}
			break;
		}

		// A registration error falls back to the register page. Success continues with account
		// mode.
		case 3:
			switch (msg.arg1) {
			case 2: {
				dismissProgressDialog();
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null) {
					showPage(AccountRegisterFragment.getInstance());
				}
				currentPage.showError(msgContent);
				break;
			}
			case 1:
				loginByMode("account");
				break;
			}
			break;

		// With arg1 3, obj holds a URL that is loaded only when the current page is a
		// WebPageFragment, and otherwise ignored.
		case 6:
			dismissProgressDialog();
			switch (msg.arg1) {
			case 3: {
				String msgContent = (String) msg.obj;
				if ((currentPage instanceof WebPageFragment))
					((WebPageFragment) currentPage).loadUrl(msgContent);
				break;
			}
			case 2: {
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				currentPage.showError(msgContent);
			}
			}
			break;

		case 11:
			dismissProgressDialog();
			switch (msg.arg1) {
			case 3: {
				String msgContent = (String) msg.obj;
				if ((currentPage instanceof WebPageFragment))
					((WebPageFragment) currentPage).loadUrl(msgContent);
				break;
			}
			case 2: {
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				currentPage.showError(msgContent);
			}
			}
			break;

		case 14:
			dismissProgressDialog();
			try {
				// obj must be JSON with sms_type and result. Any parse failure or missing key ends
				// in the catch below.
				JSONObject object = new JSONObject((String) msg.obj);
				int smsType = object.getInt("sms_type");
				boolean result = object.getBoolean("result");
				switch (smsType) {
				// For sms_type 4 on the phone validation page, success saves the number under
				// phone_account and shows the resent dialog. On other pages, success shows the
				// sent dialog for that number.
				case 4: {
					String account = object.getString("phoneNumber");
					if ((currentPage instanceof PhoneValidationFragment)) {
						if (!result) {
							String error = object.getString("error");
							currentPage.showError(error);
							((PhoneValidationFragment) currentPage)
									.setVerifyButtonState(false);
						} else {
							ConfigStore config = new ConfigStore(this,
									"phone_login");
							config.beginEdit();
							config.putString("phone_account",
									account);
							config.save();
							new ValidationCodeResentDialog(this)
									.show(this.fragmentManager,
											getString(StringIds.verifyDialogTag));
						}
					} else if (!result) {
						String errorMsg = object.getString("error");
						if (TextUtils.isEmpty(errorMsg)) {
							// A blank error from the server is replaced by the literal text error.
							errorMsg = "error";
						}
						currentPage.showError(errorMsg);
					} else {
						new ValidationCodeSentDialog(this, account)
								.show(this.fragmentManager,
										getString(StringIds.verifyDialogTag));

					}
					break;
				}
				// Types 1 and 5 are handled the same way: success opens the captcha dialog and
				// enables the send button, and failure disables it and shows the server error.
				case 1:
					if (result) {
						if ((currentPage instanceof PhoneCodeLoginFragment)) {
							((PhoneCodeLoginFragment) currentPage).showCaptchaDialog();
							((PhoneCodeLoginFragment) currentPage)
									.setSendButtonState(true);
						}
					} else {
						if ((currentPage instanceof PhoneCodeLoginFragment)) {
							((PhoneCodeLoginFragment) currentPage)
									.setSendButtonState(false);
						}
						String error = object.getString("error");
						currentPage.showError(error);
					}
					break;
				case 5:
					if (result) {
						if ((currentPage instanceof PhoneCodeLoginFragment)) {
							((PhoneCodeLoginFragment) currentPage).showCaptchaDialog();
							((PhoneCodeLoginFragment) currentPage)
									.setSendButtonState(true);
						}
					} else {
						if ((currentPage instanceof PhoneCodeLoginFragment)) {
							((PhoneCodeLoginFragment) currentPage)
									.setSendButtonState(false);
						}
						String error = object.getString("error");
						currentPage.showError(error);
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				currentPage.showError(getString(connectErrorMsgId));
			}
			break;

		// Posted by performLogin when the account is not activated, and it opens the problem page.
		case 16:
			dismissProgressDialog();
			showPage(ProblemFragment.newInstance());
			break;

		case 9:
			switch (msg.arg1) {
			case 2: {
				dismissProgressDialog();
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null) {
					showPage(AccountRegisterFragment.getInstance());
				}
				currentPage.showError(msgContent);
				break;
			}
			case 1:
				loginByMode("account");
				break;
			}
			break;

		// The bind-phone notice ends the flow with the success code.
		case 12:
			finishLogin();
			break;

		// Once an activation code is verified, the flow moves on to the phone-binding check.
		case 17:
			dismissProgressDialog();
			switch (msg.arg1) {
			case 1:
				checkPhoneBinding();
				break;
			case 2: {
				String msgContent = (String) msg.obj;
				if (TextUtils.isEmpty(msgContent))
					msgContent = getString(StringIds.networkError);
				if (currentPage == null)
					showPage(ProblemFragment.newInstance());
				currentPage.showError(msgContent);
				break;
			}
			}
			break;

		// Posted by checkPhoneBinding when the user still has to bind a phone.
		case 18:
			showPage(BindPhoneFragment.newInstance());
			break;
		}

		return true;
	}

	/**
	 * Picks the account label for the mode: user name for account, mobile number for phone, a
	 * fixed label for guest, and null for auto. Without a session or user, login is reported
	 * finished at once.
	 */
	private void loginByMode(String mode) {
		String account = null;
		if ((SessionState.InstanceHolder.getInstance().session != null)
				&& (SessionState.InstanceHolder.getInstance().session.userInfo != null)) {
			SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
			if ("account".equals(mode)) {
				account = userInfo.getUserName();
			}
			if ("phone".equals(mode)) {
				account = userInfo.getMobileNumber();
				// Phone mode saves the number under phone_account in the phone_login store, the
				// same key that case 14 writes.
				ConfigStore config = new ConfigStore(this,
						"phone_login");
				config.beginEdit();
				config.putString("phone_account",
						account);
				config.save();
			}
			if ("guest".equals(mode)) {
				account = "游客";
			}
			performLogin(account, mode);
		} else {
			finishLogin();
		}
	}

	/**
	 * Static entry point that forwards to the private overload.
	 */
	public static void performLogin(QuavotorMainActivity activity, String account, String mode) {
		activity.performLogin(account, mode);
	}

	/**
	 * Expects a non-null session, which loginByMode checks before calling. Three outcomes follow:
	 * no user reports state code 3, an activated user gets the account dialog or an auto-login
	 * refresh, and any other user gets message 16.
	 */
	private void performLogin(String account, String mode) {
		dismissProgressDialog();
		SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
		if (userInfo == null) {
			SkmUserHolder holder = new SkmUserHolder();
			holder.setStateCode(3);
			QuavotorSDK.getInstance().onLoginFinished(holder);
		} else if (userInfo.isActivate()) {
			if ("auto".equals(mode)) {
				// Auto mode refreshes the already-open auto-login dialog, using the user name and
				// phone from the session in place of the passed account.
				userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
				account = userInfo.getUserName();
				String phone = userInfo.getMobileNumber();
				this.autoLoginDialog.refreshUserStatus(account, phone);
			} else {
				AccountInfoDialog.newInstance(mode, account).show(
						this.fragmentManager, account);
				// The phone-binding check runs 500 ms after the account dialog is shown.
				this.mainHandler.postDelayed(new CheckPhoneBindingRunnable(this), 500L);
			}
		} else {
			if ("auto".equals(mode)) {
				// Auto mode closes its dialog before the problem page appears.
				this.autoLoginDialog.dismiss();
			}
			this.mainHandler.sendEmptyMessage(16);
		}
	}

	/**
	 * User status 0 finishes at once. A user without a mobile number is sent to bind a phone
	 * unless their uid already appears in the uncheckUid string. For example, uncheckUid
	 * "1001,1002" with uid 1001 finishes the login.
	 */
	public final void checkPhoneBinding() {
		SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
		if (userInfo.getUserStatus() == 0)
			finishLogin();
		else if ((userInfo != null)
				&& (TextUtils.isEmpty(userInfo.getMobileNumber()))) {
			SharedPreferences sp = getSharedPreferences("check_bind_phone", MODE_PRIVATE);
			String uidListStr = sp.getString("uncheckUid", "");
			boolean shouldBind = !uidListStr.contains(userInfo.getUid());
			if (shouldBind)
				this.mainHandler.sendEmptyMessage(18);
			else
				finishLogin();
		} else {
			finishLogin();
		}
	}

	/**
	 * Reports state code 1 to QuavotorSDK and closes the activity. Clearing currentPage first
	 * keeps later messages from writing into a closed page.
	 */
	public final void finishLogin() {
		SkmUserHolder holder = new SkmUserHolder();
		holder.setStateCode(1);
		QuavotorSDK.getInstance().onLoginFinished(holder);
		this.currentPage = null;
		finish();
	}

	/**
	 * Downloads one URL to a file. state moves from 3 (started) to 5 (streaming), then ends at 10
	 * (done), 14 (failed) or 16 (cancelled). The byte counts and path are read by the activity
	 * while run is working.
	 */
	public final class DownloadTask implements Runnable {
		private String url;
		private QuavotorMainActivity activity;
		private boolean cancelled;
		private int state;
		private int totalBytes;
		private int downloadedBytes;
		private String filePath;

		public DownloadTask(String url) {
			this.activity = QuavotorMainActivity.this;
			this.cancelled = false;
			this.url = url;
		}

		public final int getTotalBytes() {
			return this.totalBytes;
		}

		public final int getState() {
			return this.state;
		}

		public final int getDownloadedBytes() {
			return this.downloadedBytes;
		}

		public final String getFilePath() {
			return this.filePath;
		}

		/**
		 * The flag is checked before connecting and before each read, so a read already in
		 * progress completes first.
		 */
		public final void cancel() {
			this.cancelled = true;
		}

		@Override
		public final void run() {
			this.state = 3;
			// The file name is the text after the last slash: a URL ending in /app.apk gives
			// app.apk.
			String filenameStr = this.url.substring(this.url.lastIndexOf("/") + 1);
			File target = null;
			// Mounted external storage gets a quavotor/update folder, created when missing.
			// Otherwise the app cache directory holds the file.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = Environment.getExternalStorageDirectory();
				File path = new File(file, "quavotor/update");
				if (!path.exists()) {
					path.mkdirs();
				}
				target = new File(path, filenameStr);
			} else {
				target = new File(this.activity.getCacheDir(), filenameStr);
			}
			this.filePath = target.getAbsolutePath();
			// An old file of the same name is replaced with an empty one before writing.
			if (target.exists()) {
				target.delete();
				try {
					target.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A task cancelled before connecting reports message 33 with the path and never opens
			// a connection.
			if (this.cancelled) {
				this.state = 16;
				Message message = this.activity.downloadHandler
						.obtainMessage(33);
				message.obj = this.filePath;
				message.sendToTarget();
			} else {
				InputStream is = null;
				FileOutputStream os = null;
				try {
					URL url = new URL(this.url);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// Any status other than 200 is treated as a failure with state 14 and message
					// 34.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						this.state = 5;
						// getContentLength returns -1 when the server sends no length, which the
						// loop below treats as read until end of stream.
						this.totalBytes = conn.getContentLength();
						Message message = this.activity.downloadHandler
								.obtainMessage(30);
						message.obj = this.totalBytes;
						message.sendToTarget();
						is = conn.getInputStream();
						os = new FileOutputStream(target);
						this.downloadedBytes = 0;
						// Reads up to 1 MiB at a time. A 2,500,000-byte file needs at least three
						// reads, since read may return fewer bytes.
						byte[] buffer = new byte[1048576];
						// a length of -1 (none announced) reads to the end of the stream
						while ((this.totalBytes < 0 || this.totalBytes > this.downloadedBytes)
								&& !this.cancelled) {
							long startTime = System.currentTimeMillis();
							int bytesRead = is.read(buffer, 0, 1048576);
							if (bytesRead != -1) {
								this.downloadedBytes += bytesRead;
								os.write(buffer, 0, bytesRead);
								long elapsed = System.currentTimeMillis() - startTime;
								Message msg = this.activity.downloadHandler
										.obtainMessage();
								msg.what = 31;
								msg.obj = elapsed;
								// arg1 carries the running total, arg2 the chunk size and obj the
								// milliseconds the read took, so the receiver can derive progress
								// and speed.
								msg.arg1 = this.downloadedBytes;
								msg.arg2 = bytesRead;
								msg.sendToTarget();
							} else if (this.totalBytes < 0) {
								break;
							} else {
								// A known length that ends early is reported as state 14 through
								// the IOException handler below.
								throw new EOFException("connection closed before the announced length");
							}
						}
						if (this.cancelled) {
							this.state = 16;
							message = this.activity.downloadHandler
									.obtainMessage(33);
							message.obj = this.filePath;
							message.sendToTarget();
						} else if (this.totalBytes == this.downloadedBytes || this.totalBytes < 0) {
							this.state = 10;
							message = this.activity.downloadHandler
									.obtainMessage(32);
							message.obj = this.filePath;
							this.activity.downloadHandler
									.sendMessage(message);
						}
					} else {
						this.state = 14;
						Message msg = this.activity.downloadHandler
								.obtainMessage(34);
						msg.obj = this.activity
								.getString(StringIds.networkError);
						msg.sendToTarget();
					}
				} catch (IOException e) {
					// Connection, read and write failures all end in state 14 with the generic
					// network error text.
					this.state = 14;
					Message msg = this.activity.downloadHandler
							.obtainMessage(34);
					msg.obj = this.activity
							.getString(StringIds.networkError);
					msg.sendToTarget();
					e.printStackTrace();
				} finally {
					// Both streams are closed whatever the outcome. A close failure is only
					// logged.
					try {
						if (os != null) {
							os.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
