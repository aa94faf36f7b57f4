/*
 * Resets a password by SMS code: the verify button asks for a code for the phone given at
 * creation, a countdown from 60 keeps it disabled, and submit sends the code with a new password.
 * Clicks and the Done key lead into onClick and submit, which validate input and pass the work to
 * ValidationCallbacks from the host activity. A java.util.Timer runs ValidationCountdownTask every
 * second; it decrements secondsLeft and posts ValidationCountdownUpdater to relabel verifyButton.
 * Resource ids are looked up by name once into static fields, and countingDown plus codeSent let a
 * recreated view resume the countdown.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.Timer;

/**
 * 通过手机号校验重设密码
 * <ol>
 *   <li> 请求服务器向手机发送验证码
 *   <li> 倒计时60秒后可重新获取
 *   <li> 填写验证码及要输入的新密码
 * </ol>
 */
public final class PhoneValidationFragment extends BaseFragment {
  
    /**
     * Set after the static ids below are resolved, so later instances skip the name lookups; every
     * instance shares the ids.
     */
    private static boolean resourcesLoaded;
    private static int layoutId;
    private static int titleBarId;
    private static int verifyInputId;
    private static int verifyButtonId;
    private static int newPwdInputId;
    private static int resetButtonId;
    private static int verifyClearId;
    private static int newPwdClearId;
    private static int verifyHintId;
    private static int newPwdHintId;
    private static int titleId;
    /**
     * 获取验证码 String id
     * {@linkplain ValidationCountdownTask}
     */
    static int verifyLabelId;
    private static int backIconId;
    private static int disabledBgId;
    /**
     * @see ValidationCountdownUpdater#run()
     */
    static int enabledBgId;

    /**
     * Color resource id applied by ColorClickableSpan to the countdown number.
     */
    private static int orangeTextColor;
    static int textColorWhite;

    /** @see VerifyFocusListener#onFocusChange(View, boolean) */
    ImageView verifyClear;

    /** @see NewPwdFocusListener#onFocusChange(View, boolean) */
    ImageView newPwdClear;

    private Button resetButton;
    Button verifyButton;
    /**
     * Phone number from the "phone_nm" argument; it stays null when no arguments were set.
     */
    private String phone;

    /**
     * Holds the verification-code field (verifyInputId), and submit reads the code from it.
     */
    TextView phoneInput;

    /** @see NewPwdFocusListener#onFocusChange(View, boolean) */
    EditText newPassword;

    /**
     * Replaced by startCountdown; cancelled in onDetach or when the count drops below zero.
     */
    Timer timer;

    /**
     * matches() checks the whole string: 6 to 16 printable ASCII characters from 0x21 to 0x7e, so
     * spaces are excluded. For example "abc12" fails on length and "abc 123" fails on the space.
     */
    private String passwordPattern = "[\\x21-\\x7e]{6,16}";
    /**
     * True while the verify button is disabled for a countdown; together with codeSent it makes
     * onCreateView restart the countdown.
     */
    private boolean countingDown;

    private boolean codeSent;
        
    /**
     * Written on the timer thread and read on the UI thread; a value below zero ends the countdown
     * on the next tick.
     */
    int secondsLeft;
    /**
     * True between onPause and onResume; ticks keep counting while paused but skip the UI update.
     */
    boolean paused;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private ValidationCallbacks callbacks;

    /**
     * Stores the phone in the arguments bundle, so it survives when the framework recreates the
     * fragment.
     */
    public static PhoneValidationFragment newInstance(String phone) {
        PhoneValidationFragment fragment = new PhoneValidationFragment();
        Bundle args = new Bundle();
        args.putString("phone_nm", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("phone_nm");
        }
        if (!resourcesLoaded) {
            resourcesLoaded = true;
            layoutId = ResourceIds.getLayoutId(getActivity(), "skm_fg_phone_validation");
            titleBarId = ResourceIds.getViewId(getActivity(), "skm_title_bar");
            verifyInputId = ResourceIds.getViewId(getActivity(), "skm_ed_phone_validation_verify_nm");
            verifyButtonId = ResourceIds.getViewId(getActivity(), "skm_btn_phone_validation_get_verify_nm");
            newPwdInputId = ResourceIds.getViewId(getActivity(), "skm_ed_phone_validation_new_pwd");
            resetButtonId = ResourceIds.getViewId(getActivity(), "skm_btn_phone_validation_reset_password");
            verifyClearId = ResourceIds.getViewId(getActivity(), "skm_img_verify_clear");
            newPwdClearId = ResourceIds.getViewId(getActivity(), "skm_img_new_pwd_clear");
            verifyHintId = ResourceIds.getStringId(getActivity(), "skm_hint_input_validation");
            newPwdHintId = ResourceIds.getStringId(getActivity(), "skm_hint_set_new_password");
            titleId = ResourceIds.getStringId(getActivity(), "skm_str_title_reset_password");
            verifyLabelId = ResourceIds.getStringId(getActivity(), "btn_get_verify");
            backIconId = ResourceIds.getDrawableId(getActivity(), "quavotor_sdk_icon_back");
            disabledBgId = ResourceIds.getDrawableId(getActivity(), "skm_valid_bg_unable");
            enabledBgId = ResourceIds.getDrawableId(getActivity(), "skm_valid_bg");
            textColorWhite = ResourceIds.getColorId(getActivity(), "quavotor_text_white");
            orangeTextColor = ResourceIds.getColorId(getActivity(), "quavotor_txt_orange");
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a QuavotorMainActivity, or the cast throws ClassCastException.
        callbacks = ((QuavotorMainActivity) activity).createPhoneLoginCallback();
    }

    @Override
    public final void onDetach() {
        // Stops the ticks; otherwise a later tick would call getActivity() on a detached fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // This also clears countingDown, so a view created later does not resume the countdown.
        setVerifyButtonState(false);
        callbacks = null;
        super.onDetach();
    }

  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(layoutId, null);
    titleBar = (SkmTitleBar) root.findViewById(titleBarId);
    titleBar.setLeftIcon(backIconId, new PhoneValidationBackClickListener(this));
    titleBar.hideRightIcon();
    titleBar.setTitle(titleId);
    // A non-empty pendingTitle is shown through showError once the title bar exists.
    if (!TextUtils.isEmpty(pendingTitle)) {
      titleBar.showError(pendingTitle);
    }
    phoneInput = (TextView) root.findViewById(verifyInputId);
    phoneInput.addTextChangedListener(new VerifyTextWatcher(this));
    phoneInput.setOnFocusChangeListener(new VerifyFocusListener(this));
    verifyButton = (Button) root.findViewById(verifyButtonId);
    // The fragment is the click listener for all four clickable views, and onClick tells them
    // apart by id.
    verifyButton.setOnClickListener(this);
    newPassword = (EditText) root.findViewById(newPwdInputId);
    newPassword.addTextChangedListener(new NewPwdTextWatcher(this));
    newPassword.setOnFocusChangeListener(new NewPwdFocusListener(this));
    newPassword.setOnEditorActionListener(new NewPwdSubmitListener(this));
    resetButton = (Button) root.findViewById(resetButtonId);
    resetButton.setOnClickListener(this);
    verifyClear = (ImageView) root.findViewById(verifyClearId);
    verifyClear.setOnClickListener(this);
    newPwdClear = (ImageView) root.findViewById(newPwdClearId);
    newPwdClear.setOnClickListener(this);
    // The countdown restarts from a full 60 seconds, not from where it stopped, because
    // startCountdown resets secondsLeft.
    if (countingDown && codeSent) {
      setVerifyButtonState(true);
      startCountdown();
    }
    return root;
  }

    @Override
    public final void onResume() {
        ((QuavotorMainActivity) getActivity()).setCurrentPage(this);
        super.onResume();
        paused = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == verifyButton.getId()) {
            // The button is disabled right after the request; the countdown itself starts only
            // through startCountdown.
            callbacks.sendCode(phone);
            verifyClear.setVisibility(View.GONE);
            setVerifyButtonState(true);
        }
        if (view.getId() == resetButton.getId()) {
            submit();
        }
        if (view.getId() == newPwdClear.getId()) {
            newPassword.setText("");
        }
        if (view.getId() == verifyClear.getId()) {
            phoneInput.setText("");
        }
    }

    /**
     * Checks run in order: code present, password present, password format. Each failure shows a
     * message and returns before any request is sent.
     */
    public final void submit() {
        String verifyNumber = phoneInput.getText().toString();
        String newPwd = newPassword.getText().toString();

        if (TextUtils.isEmpty(verifyNumber)) {
            showMessage(getString(verifyHintId));
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            showMessage(getString(newPwdHintId));
            return;
        }

        // A bad format clears the field and refocuses it so the user retypes; for example "12345",
        // with five characters, ends here.
        if (!newPwd.matches(passwordPattern)) {
            titleBar.showError(ResourceIds.StringIds.invalidPasswordFormat);
            newPassword.setText("");
            newPassword.requestFocus();
            return;
        }

        callbacks.resetPassword(phone, verifyNumber, newPwd);
        // The next tick decrements -1 to -2, which ValidationCountdownUpdater treats as finished,
        // so the verify button is restored.
        secondsLeft = -1;
    }

    /**
     * @param b 倒计时状态; true 时禁用验证按钮
     * @see #onDetach()
     */
    public final void setVerifyButtonState(boolean b) {
        countingDown = b;
        if (b) {
            // setClickable(false) keeps the button enabled but makes it ignore taps.
            verifyButton.setClickable(false);
            verifyButton.setBackgroundResource(disabledBgId);
            verifyButton.setTextColor(Color.BLACK);
        } else {
            verifyButton.setBackgroundResource(ResourceIds.DrawableIds.verifyButtonBackground);
            verifyButton.setText("获取\n验证码");
            verifyButton.setTextColor(getResources().getColor(textColorWhite));
            verifyButton.setClickable(true);
        }
    }

    /**
     * Makes the countdown resume when the view is created.
     */
    public final void markCodeSent() {
        countingDown = true;
        codeSent = true;
    }

    public final void startCountdown() {
        // Cancelling first keeps two tasks from decrementing secondsLeft together; a second call
        // would otherwise count down two per second.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.secondsLeft = 60;

        /* 倒计时使用定时器 true 守护线程  */
        timer = new Timer(true);
        ValidationCountdownTask task = new ValidationCountdownTask(this);
        /* 1秒后执行，每隔1秒执行一次 */
        timer.scheduleAtFixedRate(task, 1000, 1000);
    }

    /**
     * Colors the first occurrence of {@code sequence} in {@code text}.
     */
    SpannableStringBuilder getCustomStyleText(String text, String sequence) {
        // The updater passes text that starts with the count, so the match is at index 0; for
        // example "9 ..." with "9" gets a span from 0 to 1.
        int start = text.indexOf(sequence);
        SpannableStringBuilder actualBuilder;

        if (start < 0) {
            actualBuilder = new SpannableStringBuilder(text);
        } else {
            int end = start + sequence.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.clearSpans();
            actualBuilder = builder.replace(start, end, sequence);
            ColorClickableSpan span = new ColorClickableSpan();
            actualBuilder.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
            // edges.
            actualBuilder.setSpan(span, start, start + sequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return actualBuilder;
    }

    @Override
    public final boolean hasBackButton() {
        return false;
    }

  /**
   * Passes requests to the activity's accountService with a progress dialog; sendCode starts the
   * request before showing the dialog, and resetPassword shows the dialog first.
   */
  public static class ValidationCallbacks {

      public final QuavotorMainActivity activity;

      public ValidationCallbacks(QuavotorMainActivity activity) {
          this.activity = activity;
      }

      public void sendCode(String phoneNumber) {
          activity.accountService.sendPhoneCode(phoneNumber, "4");
          QuavotorMainActivity.showProgressDialog(activity, activity.getString(ResourceIds.StringIds.sendingCodeMessage));
      }

      public void resetPassword(String phoneNumber, String verifyCode, String newPwd) {
          QuavotorMainActivity.showProgressDialog(activity, activity.getString(ResourceIds.StringIds.resettingPasswordMessage));
          activity.accountService.resetPassword(phoneNumber, verifyCode, newPwd);
      }
  }

    /**
     * Colors the countdown number orange; clicks are ignored.
     */
  final class ColorClickableSpan extends ClickableSpan {

    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Without a super call, ClickableSpan's default link color and underline are skipped, so
      // only the orange color applies.
      ds.setColor(getResources().getColor(orangeTextColor));
    }
  }

}
