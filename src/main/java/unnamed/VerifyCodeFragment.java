/*
 * Builds the page for unbinding the session's phone number, showing the number passed to
 * newInstance, a code input with a clear icon, a send-code button and a submit button. Tapping
 * send-code disables the button and asks the controller to request a code. startCountdown runs a
 * one-second timer whose tasks count down on the button until CountdownUpdater restores it.
 * Submitting, by button or the keyboard's done action, checks the code length before the
 * controller calls unbindPhone. The controller comes from the QuavotorUserInfoActivity in
 * onAttach; onDetach cancels the timer and drops the controller.
 */
package unnamed;

import com.quavotor.android.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.Timer;

public final class VerifyCodeFragment extends BaseFragment {
    private TextView phoneText;
    private TextView serviceText;
    private EditText codeInput;
    /**
     * Package-private so CodeTextWatcher can toggle it.
     */
    ImageView clearButton;
    /**
     * Package-private so CountdownUpdater can change its text and state.
     */
    Button sendCodeButton;
    private Button submitButton;
    private String phone;
    /**
     * At most one live timer, since startCountdown cancels the previous one; cancelled on detach
     * or when countdown drops below zero.
     */
    Timer timer;
    /**
     * Reset to 60 by startCountdown and decremented once per tick on the timer thread; -1 ends the
     * countdown.
     */
    int countdown;  // count down 60s
    private VerifyCodeController controller;

    /**
     * An empty or null phone leaves the arguments unset, and phone then stays null.
     */
    public static VerifyCodeFragment newInstance(String phone) {
        VerifyCodeFragment page = new VerifyCodeFragment();
        if (!TextUtils.isEmpty(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString("PHONE_NUMBER", phone);
            page.setArguments(bundle);
        }
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // newInstance leaves the arguments unset when there is no phone number
        if (bundle != null) {
            String phone = bundle.getString("PHONE_NUMBER");
            if (!TextUtils.isEmpty(phone)) {
                this.phone = phone;
            }
        }
    }

    public static class VerifyCodeController {

        public final QuavotorUserInfoActivity activity;

        public VerifyCodeController(QuavotorUserInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * Requires a current session; passes the session user's mobile number and "3" to
         * verifyPhone.
         */
        public void requestCode() {
            SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
            activity.userService.verifyPhone(userInfo.getMobileNumber(), "3");
        }

        //提交验证码
        public void verifyCode(String verifyCode) {
            // The loading indicator is shown before the unbind request with the entered code.
            activity.showLoading("");
            SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
            activity.userService.unbindPhone(userInfo.getMobileNumber(), verifyCode);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a QuavotorUserInfoActivity, or the cast throws ClassCastException.
        controller = ((QuavotorUserInfoActivity) activity).createVerifyCodeCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.skm_fg_phone_unbind, null);

        titleBar = (SkmTitleBar)rootView.findViewById(R.id.skm_title_bar);
        titleBar.setTitle(R.string.skm_str_title_unbind_phone);
        titleBar.setLeftIcon(R.drawable.quavotor_sdk_icon_back, new VerifyBackClickListener(this));
        titleBar.hideRightIcon();

        phoneText=(TextView) rootView.findViewById(R.id.skm_txt_phone_unbind_phone_mn);
        phoneText.setText(phone);

        codeInput=(EditText) rootView.findViewById(R.id.skm_ed_phone_unbind_veri_nm);
        codeInput.addTextChangedListener(new CodeTextWatcher(this));
        codeInput.setOnEditorActionListener(new CodeEditorActionListener(this));

        clearButton=(ImageView) rootView.findViewById(R.id.skm_img_verify_nm_clear);
        clearButton.setOnClickListener(this);

        sendCodeButton = (Button) rootView.findViewById(R.id.skm_btn_phone_unbind_veri_nm);
        sendCodeButton.setOnClickListener(this);

        submitButton=(Button) rootView.findViewById(R.id.skm_btn_phone_unbind_conform);
        submitButton.setOnClickListener(this);

        serviceText=(TextView) rootView.findViewById(R.id.skm_txt_phone_unbind_contact_costomer_service);
        // Marks the contact-service phrase inside the message with a ServiceLinkSpan.
        serviceText.setText(highlightLink(getString(R.string.skm_contact_service),
                getString(R.string.skm_str_title_contact_customer_service)));
        // LinkMovementMethod lets taps reach the ClickableSpan; without it the span would not
        // respond.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((QuavotorUserInfoActivity) getActivity()).currentPage = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so timer tasks no longer post updates for a detached fragment.
        if (timer != null) {
            timer.cancel(); timer = null;
        } controller = null;
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();

        if (clickedId == clearButton.getId()) {
            codeInput.setText("");
        }

        if (clickedId == sendCodeButton.getId()) {
            clearButton.setVisibility(View.GONE);
            // Passing true makes the button unclickable and greys it; the countdown itself starts
            // only through startCountdown.
            setSendEnabled(true); // 将"获取验证码"设置为不可点击样式
            controller.requestCode();
        }

        if (clickedId == submitButton.getId()) {
            submitCode();
        }
    }

    /**
     * Skipping super.updateDrawState gives the link only the orange colour, with no underline; a
     * tap opens QuavotorCustomerServiceActivity.
     */
    final class ServiceLinkSpan extends ClickableSpan {
        private VerifyCodeFragment fragment;

        ServiceLinkSpan() {
            fragment = VerifyCodeFragment.this;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(fragment.getResources().getColor(R.color.quavotor_txt_orange));
        }

        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(fragment.getActivity(), QuavotorCustomerServiceActivity.class);
            fragment.getActivity().startActivity(intent);
        }
    }

    /**
     * Only emptiness and length are checked: empty shows the input hint, "12345" shows the
     * wrong-code message, and "123456" goes to verifyCode.
     */
    public void submitCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code))  { // 验证码为空
            showMessage(getString(R.string.skm_hint_input_validation));
        } else if (code.length()!=6) {
            showMessage(getString(R.string.skm_msg_verify_no_err));
        } else {
            controller.verifyCode(code);
        }
    }

    /**
     * Schedules at a fixed rate with the first tick after 1000 ms, so the button shows 59 one
     * second after the call; the daemon timer does not keep the JVM alive.
     */
    public void startCountdown() {
        if (timer != null) {
            timer.cancel(); timer = null;
        }
        countdown = 60;
        timer = new Timer(true);
        VerifyCodeCountdownTask task = new VerifyCodeCountdownTask(this);
        timer.scheduleAtFixedRate(task, 1000, 1000);
    }

    /**
     * true disables and greys the button; false restores white text on the normal background and
     * makes it clickable.
     */
    public void setSendEnabled(boolean enabled) {
        if (enabled) {
            sendCodeButton.setClickable(false); // 不可点击（点击无反应，也不响应点击事件）
            sendCodeButton.setBackgroundResource(R.drawable.skm_valid_bg_unable);

            // 修改字体属性
            sendCodeButton.setTextColor(Color.BLACK);
        } else {
            // 当重新从无法获取验证码转为获取验证码状态，需要修改字体
            sendCodeButton.setBackgroundResource(R.drawable.skm_valid_bg);
            sendCodeButton.setText("获取\n验证码");
            sendCodeButton.setTextColor(getResources().getColor(R.color.quavotor_text_white));
            sendCodeButton.setClickable(true); // 设为可点击
        }
    }

    /**
     * Finds the first occurrence of link in text and returns the text without spans if it is
     * absent. Otherwise that slice is replaced by itself, leaving the text unchanged, and a
     * ServiceLinkSpan covers it; for text "59 label" and link "59" the span covers 0 to 2.
     */
    final SpannableStringBuilder highlightLink(final String text, final String link) {
        int pos = text.indexOf(link);
        if (pos < 0) return new SpannableStringBuilder(text);

        int len = link.length();
        int linkEnd = pos + len;

        SpannableStringBuilder ret;
        SpannableStringBuilder style;
        style = new SpannableStringBuilder(text);

        style.clearSpans();

        ret = style.replace(pos, linkEnd, link);

        // 给链接文字加上可点击的样式
        ServiceLinkSpan myClickSpan = new ServiceLinkSpan();
        int len2 = ret.length();

        ret.setSpan(myClickSpan, pos, pos + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }
}
