/*
 * Phone number and SMS code login screen. Before asking LoginActions to send a code, it checks the
 * number: empty, too short, or not matching the pattern. Before login or guest registration, it
 * checks the agreement box and that both fields are filled. After a send, a 60-second resend
 * countdown runs on a daemon Timer. LoginActions comes from the host activity in onAttach and is
 * cleared in onDetach. The package-visible views, countdown and countdownTimer are shared with
 * separate watcher, listener, task and dialog classes. The phone field is prefilled from the
 * "phone_login" store.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.service.SessionState;

import unnamed.ResourceIds.ColorIds;
import unnamed.ResourceIds.DrawableIds;
import unnamed.ResourceIds.LayoutIds;
import unnamed.ResourceIds.StringIds;
import unnamed.ResourceIds.ViewIds;

import java.util.Timer;

/**
 * 手机号验证码登录界面
 */
public final class PhoneCodeLoginFragment extends BaseFragment {

	/**
	 * Created lazily by getInstance and never cleared here, so every caller gets the same fragment
	 * object.
	 */
	private static PhoneCodeLoginFragment instance;
	EditText phoneInput;
	EditText codeInput;
	Button sendCodeButton;
	ImageView clearPhoneIcon;
	ImageView clearCodeIcon;
	private TextView agreementLink;
	private RelativeLayout registerPanel;
	private Button loginButton;
	Timer countdownTimer;
	/**
	 * Set to 60 each time startCountdown runs.
	 */
	int countdown;
	/**
	 * Defaults to 0. requestCode sends it to loginByPhone as a decimal string.
	 */
	private int requestType;
	private LoginActions actions;
	private CheckBox agreeCheck;
	private ConfigStore loginPrefs;
	/**
	 * Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by 8 digits.
	 * For example, "13812345678" matches, but "12012345678" does not, because 12 is not a listed
	 * prefix.
	 */
	private String phonePattern = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";

	/**
	 * Unsynchronized lazy creation, so callers are expected to be on one thread.
	 */
	public static PhoneCodeLoginFragment getInstance() {
		if (instance == null) {
			instance = new PhoneCodeLoginFragment();
		}
		return instance;
	}

	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host must be a QuavotorMainActivity, otherwise the cast throws.
		this.actions = ((QuavotorMainActivity) activity).createSmsVerifyCallback();
	}

	/**
	 * Clearing actions means clicks that reach LoginActions need the fragment to be attached.
	 */
	public final void onDetach() {
		this.actions = null;
		super.onDetach();
	}

	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loginPrefs = new ConfigStore(this.getActivity(), "phone_login");
	}

	/**
	 * Registers this page with the host as current before the base class resumes.
	 */
	public final void onResume() {
		((QuavotorMainActivity) this.getActivity()).setCurrentPage(this);
		super.onResume();
	}

	@Nullable
	@Override
	public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		// Inflated with no parent, so layout_* attributes on the root are not applied against the
		// container.
		final View root = inflater.inflate(LayoutIds.fragment_phone_login, null);
		this.titleBar = root.findViewById(ViewIds.title_bar);
		this.titleBar.setTitle(StringIds.phone_login_title);
		this.titleBar.setLeftIcon(DrawableIds.ic_back, new LoginBackClickListener(this));
		this.titleBar.hideRightIcon();

		// A pendingTitle set before the view existed is shown through the title bar's showError
		// once the title bar is ready.
		if (!TextUtils.isEmpty(this.pendingTitle)){
			this.titleBar.showError(PhoneCodeLoginFragment.this.pendingTitle);
		}

		this.phoneInput = root
				.findViewById(ViewIds.phone_input);
		// loginPrefs is created in onCreate, which runs before onCreateView.
		final String phone = loginPrefs.getString("phone_account", null);
		if (!TextUtils.isEmpty(phone))
			phoneInput.setText(phone);
		this.phoneInput.addTextChangedListener(new PhoneTextWatcher(PhoneCodeLoginFragment.this));
		this.phoneInput.setOnFocusChangeListener(new ShowClearOnFocusListener(PhoneCodeLoginFragment.this));
		this.phoneInput.setOnEditorActionListener(new SearchActionListener(PhoneCodeLoginFragment.this));

		this.codeInput = root.findViewById(ViewIds.code_input);
		this.codeInput.addTextChangedListener(new ClearToggleWatcher(PhoneCodeLoginFragment.this));
		this.codeInput.setOnFocusChangeListener(new ClearOnFocusListener(PhoneCodeLoginFragment.this));
		this.codeInput.setOnEditorActionListener(new SubmitActionListener(PhoneCodeLoginFragment.this));

		this.clearPhoneIcon = root.findViewById(ViewIds.clear_phone_icon);
		this.clearPhoneIcon.setOnClickListener(PhoneCodeLoginFragment.this);
		// The icon starts hidden even when a number was prefilled. The prefill happened before
		// PhoneTextWatcher was attached, so it did not show the icon.
		this.clearPhoneIcon.setVisibility(View.GONE);
		this.clearCodeIcon = root.findViewById(ViewIds.clear_code_icon);
		this.clearCodeIcon.setOnClickListener(PhoneCodeLoginFragment.this);

		this.sendCodeButton = root.findViewById(ViewIds.send_code_button);
		this.sendCodeButton.setOnClickListener(PhoneCodeLoginFragment.this);

		this.loginButton = root.findViewById(ViewIds.login_button);
		this.loginButton.setOnClickListener(PhoneCodeLoginFragment.this);

		this.agreeCheck = root.findViewById(ViewIds.agree_check);
		this.agreementLink = root.findViewById(ViewIds.agreement_link);
		this.agreementLink.setOnClickListener(this);


		this.registerPanel = root.findViewById(ViewIds.register_panel);
		this.registerPanel.setOnClickListener(this);
		return root;
	}

	/**
	 * Cancels the countdown so no ticks arrive while the screen is stopped. startCountdown creates
	 * a new timer next time.
	 */
	public final void onStop() {
		super.onStop();
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}

	public final void onClick(final View view) {
		// The clear icons and the send button are handled as exclusive branches. Login, register
		// panel and agreement link are checked one after another.
		final int id = view.getId();
		if (id == this.clearPhoneIcon.getId())
			phoneInput.setText("");
		else {
			if (id == this.clearCodeIcon.getId())
				this.codeInput.setText("");
			else if (id == this.sendCodeButton.getId())
				this.requestCode();
			else {
				if (id == this.loginButton.getId())
					this.submitLogin();
				if (id == this.registerPanel.getId())
					this.actions.showHelpPage();
				if (id == this.agreementLink.getId())
                    this.actions.showAccountPage();
			}
		}
	}

	public final void submitLogin() {
		// Checks run in order: agreement first, then phone, then code. Only the first failure is
		// shown.
		if(!agreeCheck.isChecked()){
			showMessage("请阅读并同意用户协议！");
			return;
		}

		final String phone = this.phoneInput.getText().toString();
		final String code = this.codeInput.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			if (TextUtils.isEmpty(phone))
				showMessage("手机号码不能为空！");
			else if (TextUtils.isEmpty(code))
				showMessage("验证码不能为空！");
			return;
		}
		this.actions.registerOrLogin(phone, code);
	}

	/**
	 * 检测账号框内容是否为合法的手机号码，不合法时不请求验证码
	 */
	public final void requestCode() {
		final String phoneNumber = this.phoneInput.getText().toString();
		// Example: "1381234567", which has 10 characters, takes the short-number branch through
		// ShowMessageTask. Anything longer than 11 characters fails the pattern.
		if (TextUtils.isEmpty(phoneNumber)) {
			showMessage(getString(StringIds.phone_empty_message));
		}  else if (phoneNumber.length() < 11) {
			this.getActivity().runOnUiThread(new ShowMessageTask(PhoneCodeLoginFragment.this));
		}else if(!phoneNumber.matches(phonePattern)){
            showMessage(getString(StringIds.phone_invalid_message));
        } else {
			// The clear icon is hidden once the request goes out.
			this.actions.loginByPhone(phoneNumber, "" + this.requestType);
			this.clearPhoneIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置发送验证码按钮的状态
	 *
	 * @param disabled
	 *            为 true 时按钮不可点击
	 */
	public final void setSendButtonState(final boolean disabled) {
		// The disabled branch leaves the button text as it is. Only the enabled branch restores
		// the "获取\n验证码" label and the text color.
		if (disabled) {
			this.sendCodeButton.setClickable(false);
			this.sendCodeButton
					.setBackgroundResource(DrawableIds.bg_send_code_disabled);
			this.sendCodeButton.setTextColor(Color.BLACK);
		} else {
			this.sendCodeButton
					.setBackgroundResource(DrawableIds.bg_send_code_enabled);
			this.sendCodeButton.setText("获取\n验证码");
			this.sendCodeButton.setTextColor(this.getResources().getColor(ColorIds.send_code_text));
			this.sendCodeButton.setClickable(true);
		}
	}

	public final void startCountdown() {
		this.setSendButtonState(true);
		// Cancelling any running timer first keeps only one countdown ticking.
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
		this.countdown = 60;
		// A daemon timer does not keep the process alive. Its task runs on the timer's thread, not
		// the UI thread.
		this.countdownTimer = new Timer(true);
		final SmsLoginCountdownTask countAction = new SmsLoginCountdownTask(PhoneCodeLoginFragment.this);
		// The first tick comes one second after the start, then one each second.
		this.countdownTimer.scheduleAtFixedRate(countAction, 1000L, 1000L);
	}

	/**
	 * 将文本中的链接部分标记为协议链接样式
	 */
	static SpannableStringBuilder buildAgreementText(final PhoneCodeLoginFragment fragment, final String text,
			final String link) {
		// Same approach as the pay order screen. Text without the link gets no span; otherwise
		// only the first occurrence of the link becomes an AgreementSpan.
		final int index = text.indexOf(link);
		SpannableStringBuilder builder;
		if (index < 0) {
			builder = new SpannableStringBuilder(text);
		} else {
			final int end = link.length() + index;
			final SpannableStringBuilder source = new SpannableStringBuilder(text);
			source.clearSpans();
			builder = source.replace(index, end, link);
			// AgreementSpan is an inner class, so it needs an outer fragment instance to be
			// created.
			final AgreementSpan span = fragment.new AgreementSpan();
			builder.length();
			builder.setSpan(span, index, link.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public final void showCaptchaDialog() {
		// When this dialog's countdown ends, ResendCodeDialog calls startCountdown. The dialog's
		// tag comes from a string resource.
		new ResendCodeDialog(PhoneCodeLoginFragment.this).show(this.getFragmentManager(),
				this.getString(StringIds.resend_dialog_tag));
	}

	public final void setRequestType(final int requestType) {
		this.requestType = requestType;
	}

	@Override
	public boolean hasBackButton() {
		return false;
	}

	final class AgreementSpan extends ClickableSpan {

		private PhoneCodeLoginFragment outerFragment;

		AgreementSpan() {
			this.outerFragment = PhoneCodeLoginFragment.this;
		}

		/**
		 * Sets only the color, from a color resource, without calling super, so there is no
		 * underline or default link color.
		 */
		public final void updateDrawState(final TextPaint textPaint) {
			textPaint.setColor(this.outerFragment.getResources().getColor(ColorIds.agreement_link));
		}

		public final void onClick(final View view) {
		}
	}

	/**
	 * Holds the host main activity and calls its accountService and showPage for the fragment's
	 * requests.
	 */
	public static class LoginActions {
		public final QuavotorMainActivity activity;

		public LoginActions(final QuavotorMainActivity activityAccess) {
			this.activity = activityAccess;
		}

		/**
		 * Sends the code request first, then shows a progress dialog with the sending message.
		 */
		public void loginByPhone(final String phoneNumber, final String captcha) {
			this.activity.accountService.sendPhoneCode(phoneNumber, captcha);
			QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(StringIds.sending_code_message));
		}

		public void registerOrLogin(final String phoneNumber, final String captcha) {
			// A session whose user status is 0 is registered by phone. Having no session, or any
			// other status, leads to a phone login. Both paths show the same logging-in message.
			if (SessionState.getInstance().session != null && SessionState.getInstance().session.userInfo
					.getUserStatus() == 0) {
				this.activity.accountService.registerGuestByPhone(phoneNumber, captcha);
				QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(StringIds.logging_in_message));
			} else {
				this.activity.accountService.loginByPhone(phoneNumber, captcha);
				QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(StringIds.logging_in_message));
			}
		}

        public void showAccountPage() {
            // The page uses WebPageFragment with code 11.
            WebPageFragment page = WebPageFragment.newInstance(11);
            this.activity.showPage(page);
        }

        public void showHelpPage() {
			// Shows the shared AccountRegisterFragment instance.
			final AccountRegisterFragment page = AccountRegisterFragment.getInstance();
			this.activity.showPage(page);
		}
	}
}
