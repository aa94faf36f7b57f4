/*
 * Customer service screen with three tabs in a ViewPager: FAQ list, feedback form and the user's
 * own questions, the last shown only when a logged-in user has user info. The SDK service is bound
 * on each start and a receiver listens for FAQ and problem broadcasts. Each broadcast becomes a
 * message on the activity's handler, which dismisses loading, shows errors in the title bar, fills
 * tab data or shows submit dialogs. Pager setup runs through handler message 5 after onCreate.
 * onStop unbinds the service and unregisters the receiver.
 */
package com.quavotor.android.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.view.SkmTitleBar;

import unnamed.EventTracker;
import unnamed.FaqListFragment;
import unnamed.FeedbackFragment;
import unnamed.LoginResult;
import unnamed.QuestionListFragment;
import unnamed.ResourceIds;
import unnamed.SupportBinder;
import unnamed.TipDialog;

/**
 * 展示客服的主界面
 */
public class QuavotorCustomerServiceActivity extends FragmentActivity
		implements Handler.Callback, View.OnClickListener {
	
	/**
	 * Maps broadcast actions to message codes: FAQ list 1, auth problem 2, guest problem 3, my
	 * problem 4. arg1 is 1 for result, 2 for error_data, 3 for data, checked in that order so the
	 * last present key wins; e.g. result plus error_data gives arg1 2 with the error string in
	 * obj.
	 */
	final class ProblemReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// Broadcasts without extras send no message at all.
			if (bundle == null) {
				return;
			}
			
			Message message = handler.obtainMessage();
			
			if ("com.quavotor.android.sdk.FAQ_LIST".equals(action)) {
				message.what = 1;
				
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
			if ("com.quavotor.android.sdk.AUTH_PROBLEM".equals(action)) {
				message.what = 2;
				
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
			if ("com.quavotor.android.sdk.GUEST_PROBLEM".equals(action)) {
				message.what = 3;
				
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
			if ("com.quavotor.android.sdk.MY_PROBLEM".equals(action)) {
				message.what = 4;
				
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
			// Sent even if no action matched; what then stays 0, which handleMessage has no case
			// for.
			message.sendToTarget();
		}
	}
	
	/**
	 * Supplies the three tab fragments created in onCreate, by pager position.
	 */
	final class ServicePagerAdapter extends FragmentStatePagerAdapter {
		public ServicePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			// Positions outside 0 to 2 give null.
			Fragment fragment = null;
			
			switch (position) {
				case 0:
					fragment = firstTab;
					break;
				case 1:
					fragment = secondTab;
					break;
				case 2:
					fragment = thirdTab;
					break;
			}
			
			return fragment;
		}
		
		/**
		 * Also shows or hides the my-questions tab button: without user info the pager has 2
		 * pages, so position 2 is not reached.
		 */
		@Override
		public final int getCount() {
			int count = 3;
			if (userInfo == null) {
				myTab.setVisibility(View.GONE);
				count = 2;
			} else {
				myTab.setVisibility(View.VISIBLE);
				count = 3;
			}
			
			return count;
		}
	}
	
	private SkmTitleBar titleBar;
	
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private ServicePagerAdapter pagerAdapter;
	
	private Button faqTab;
	private Button guestTab;
	Button myTab;
	
	FaqListFragment firstTab;
	FeedbackFragment secondTab;
	QuestionListFragment thirdTab;
	/**
	 * Created once in onCreate and returned by getCallback.
	 */
	private FeedbackFragment.FeedbackSubmitter callback;
	
	/**
	 * Null when there is no session or no user info; the adapter uses it to pick 2 or 3 tabs.
	 */
	public SkmUserInfo userInfo;
	Handler handler;
	private TipDialog loadingDialog;
	
	public SupportBinder serviceBinder;
	private ServiceConnection serviceConnection;
	
	private ProblemReceiver receiver;
	private Context context;
	
	/**
	 * The handler is tied to the looper of the thread that constructs the activity and routes its
	 * messages to handleMessage.
	 */
	public QuavotorCustomerServiceActivity() {
		handler = new Handler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.LayoutIds.customerServiceActivity);
		
		// Registered here and again in onStart; the null guard in registerProblemReceiver keeps it
		// to one registration until onStop clears it.
		registerProblemReceiver();
		context = this;
		
		fragmentManager = getSupportFragmentManager();
		
		titleBar = (SkmTitleBar) findViewById(ResourceIds.ViewIds.titleBar);
		titleBar.setTitle(ResourceIds.StringIds.customerServiceTitle);
		titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, 
				new CustomerServiceBackListener(this));
		titleBar.hideRightIcon();
		
		faqTab = (Button) findViewById(ResourceIds.ViewIds.faqTab);
		guestTab = (Button) findViewById(ResourceIds.ViewIds.guestTab);
		myTab = (Button) findViewById(ResourceIds.ViewIds.myTab);
		faqTab.setOnClickListener(this);
		guestTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		
		firstTab = FaqListFragment.getInstance();
		secondTab = FeedbackFragment.getInstance();
		thirdTab = QuestionListFragment.getInstance();
		callback = new FeedbackFragment.FeedbackSubmitter(this);
		
		// userInfo is copied only when a session with user info exists.
		LoginResult loginResult = 
				SessionState.InstanceHolder.getInstance().session;
		if (loginResult != null && loginResult.userInfo != null) {
			userInfo = SessionState.InstanceHolder.
					getInstance().session.userInfo;
		}
		
		// Pager setup is posted as message 5, so it runs after onCreate returns; selectTab relies
		// on viewPager, which is set only when this message is handled.
		handler.sendEmptyMessage(5);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		registerProblemReceiver();
		EventTracker.getInstance().track(EventTracker.EVENT_CODE_050101, 
				"open customer service page");
		
		// A new connection is made on every start, then unbound and cleared in onStop.
		serviceConnection = new CustomerServiceConnection(this);
		Intent intent = new Intent(this, QuavotorSdkService.class);
		intent.setAction("com.quavotor.android.sdk.CUSTOMER_SERVICE");
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			serviceConnection = null;
		}
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onStop();
	}

	/**
	 * Static entry that lets other classes in the package switch tabs.
	 */
	static void switchTab(QuavotorCustomerServiceActivity activity, int index) {
		activity.selectTab(index);
	}

	/**
	 * Index 1 selects feedback, 2 my questions, and any other value the FAQ tab via default; the
	 * chosen button is marked selected, the others cleared, and the pager scrolls with animation.
	 */
	private void selectTab(int index) {
		// 收起软键盘
		if (index != 1) {
			InputMethodManager manager = (InputMethodManager) 
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(
						faqTab.getApplicationWindowToken(), 0);
			}
		}
		
		switch (index) {
			default:
				faqTab.setSelected(true);
				guestTab.setSelected(false);
				myTab.setSelected(false);
				viewPager.setCurrentItem(0, true);
				break;
			case 1:
				faqTab.setSelected(false);
				guestTab.setSelected(true);
				myTab.setSelected(false);
				viewPager.setCurrentItem(1, true);
				break;
			case 2:
				faqTab.setSelected(false);
				guestTab.setSelected(false);
				myTab.setSelected(true);
				viewPager.setCurrentItem(2, true);
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The id is compared against each of the three tab buttons; a match selects that tab.
		int id = view.getId();
		
		if (id == faqTab.getId()) {
			selectTab(0);
		}
		
		if (id == myTab.getId()) {
			selectTab(2);
		}
		
		if (id == guestTab.getId()) {
			selectTab(1);
		}
	}
	
	/**
	 * Listens for the four broadcasts under the SDK broadcast permission; skipped when already
	 * registered.
	 */
	private void registerProblemReceiver() {
		if (receiver == null) {
			receiver = new ProblemReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavotor.android.sdk.FAQ_LIST");
			filter.addAction(
					"com.quavotor.android.sdk.AUTH_PROBLEM");
			filter.addAction(
					"com.quavotor.android.sdk.GUEST_PROBLEM");
			filter.addAction(
					"com.quavotor.android.sdk.MY_PROBLEM");
			registerReceiver(receiver, filter,
					QuavotorSdkService.broadcastPermission(this), null);
		}
	}
	
	public final FeedbackFragment.FeedbackSubmitter getCallback() {
		return callback;
	}

	/**
	 * Each call makes a new dialog and replaces the reference, so dismissLoading only closes the
	 * latest one.
	 */
	public final void showLoading() {
		loadingDialog = TipDialog.newInstance();
		loadingDialog.show(fragmentManager, "");
	}
	
	/**
	 * Dismisses only when a dialog exists and is showing, so a second call does nothing.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.getDialog() != null
				&& loadingDialog.getDialog().isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * what 1 to 4 come from ProblemReceiver and 5 sets up the pager. arg1 2 shows obj in the title
	 * bar as an error; arg1 3 loads obj into the FAQ or my-questions tab; arg1 1 shows a submitted
	 * dialog for auth and guest problems and is ignored for FAQ and my questions. Always returns
	 * true.
	 */
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 1:
				// 获取帮助信息的信息
				dismissLoading();
				switch (message.arg1) {
					case 2:
						String titleError = (String) message.obj;
						showTitle(titleError);
						break;
					case 3:
						String faqData = (String) message.obj;
						firstTab.loadFaqs(faqData);
						break;
				}
				break;
			case 2:
				// 认证问题
				dismissLoading();
				switch (message.arg1) {
					case 1:
						// The dialog tag is the two result title strings joined.
						ProblemSubmittedDialog dialog = new ProblemSubmittedDialog(this);
						dialog.show(fragmentManager, 
								getString(ResourceIds.StringIds.problemResultTitle) + 
								getString(ResourceIds.StringIds.problemResultTitleEnd));
						break;
					case 2:
						dismissLoading();
						String taskError = (String) message.obj;
						showTitle(taskError);
						break;
				}
				break;
			case 3:
				// 非注册用户提交问题
				dismissLoading();
				switch (message.arg1) {
					case 1:
						// 成功
						GuestProblemSubmittedDialog dialog = 
								new GuestProblemSubmittedDialog(this);
						dialog.show(fragmentManager, 
								getString(ResourceIds.StringIds.problemResultTitle) + 
								getString(ResourceIds.StringIds.problemResultTitleEnd));
						break;
					case 2:
						String guestError = (String) message.obj;
						showTitle(guestError);
						break;
				}
				break;
			case 4:
				// 我的问题
				dismissLoading();
				switch (message.arg1) {
					case 2:
						String myError = (String) message.obj;
						showTitle(myError);
						break;
					case 3:
						String myData = (String) message.obj;
						thirdTab.loadQuestions(myData);
						thirdTab.refreshAdapter();
						break;
				}
				break;
			case 5:
				// Attaches the adapter and page listener, then selects the FAQ tab.
				viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.viewPager);
				pagerAdapter = new ServicePagerAdapter(
						getSupportFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(
						new CustomerServicePageListener(this));
				
				selectTab(0);
				break;
		}
		
		return true;
	}
	
	/**
	 * Does nothing while the title bar is not yet set.
	 */
	public final void showTitle(String error) {
		if (titleBar != null) {
			titleBar.showError(error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
