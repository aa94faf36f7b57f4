/*
 * Collects a phone number and a verification code and passes them to the host activity's user
 * service through a LoginPresenter taken in onAttach. onCreate opens a ConfigStore named
 * "phone_login", and onCreateView wires the views and fills in the last saved number. requestCode
 * checks the number, saves it, disables the get-code button and asks for a code. startCountdown
 * then runs a Timer whose ticks lower countdownSeconds and restore the button once the count is
 * negative. onStop cancels any countdown and resets the code field and the button.
 */
package unnamed;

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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.Timer;

public final class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Creates the shared instance on first use and returns it on every later call, so fields such
     * as countdownSeconds keep their values between uses of the screen.
     */
    public static PhoneLoginFragment getInstance() {
        if (instance == null) {
            instance = new PhoneLoginFragment();
        }
        return instance;
    }

    private static PhoneLoginFragment instance;

    /**
     * Keeps the last phone number under "phone_account"; updateCodeButton(true) writes it and
     * onCreateView reads it back.
     */
    private ConfigStore prefs;

    private EditText phoneInput;
    private EditText codeInput;

    private Button loginButton;
    private TextView contactServiceText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new ConfigStore(getActivity(), "phone_login");
    }

    private LoginPresenter presenter;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be the SDK's user-info activity; any other host throws
        // ClassCastException here. onDetach clears the presenter again.
        presenter = ((QuavotorUserInfoActivity) activity).createBindCallback();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        // Each return to the foreground records this page as the host activity's current page.
        super.onResume();
        ((QuavotorUserInfoActivity) getActivity()).currentPage = this;
    }

    /**
     * Leaving the screen drops any entered code, stops and discards the countdown timer so no more
     * ticks reach the UI, and restores the get-code button. Only startCountdown sets
     * countdownSeconds back to 60.
     */
    @Override
    public final void onStop() {
        super.onStop();

        codeInput.setText("");

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        updateCodeButton(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.phoneLogin, null);

        titleBar = (SkmTitleBar) view.findViewById(ResourceIds.ViewIds.titleBar);
        titleBar.setTitle(ResourceIds.StringIds.phoneLoginTitle);
        titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new PhoneLoginBackClickListener(this));
        titleBar.hideRightIcon();

        clearPhoneButton = (ImageView) view.findViewById(ResourceIds.ViewIds.phoneClear);
        clearPhoneButton.setOnClickListener(this);

        clearCodeButton = (ImageView) view.findViewById(ResourceIds.ViewIds.codeClear);
        clearCodeButton.setOnClickListener(this);

        phoneInput = (EditText) view.findViewById(ResourceIds.ViewIds.phoneInput);
        phoneInput.addTextChangedListener(new PhoneLoginWatcher(this));
        phoneInput.setOnFocusChangeListener(this);

        // Fills in the number saved by the last accepted code request; a missing or empty value
        // leaves the field blank. The watcher added above then shows the clear icon.
        String phone = prefs.getString("phone_account", null);
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }

        // Next on the phone field and Done on the code field both lead to requestCode.
        phoneInput.setOnEditorActionListener(new PhoneEditorListener(this));

        codeInput = (EditText) view.findViewById(ResourceIds.ViewIds.codeInput);
        codeInput.addTextChangedListener(new PhoneLoginCodeTextWatcher(this));
        codeInput.setOnFocusChangeListener(this);
        codeInput.setOnEditorActionListener(new CodeEditorListener(this));

        getCodeButton = (Button) view.findViewById(ResourceIds.ViewIds.getCodeButton);
        getCodeButton.setOnClickListener(this);

        loginButton = (Button) view.findViewById(ResourceIds.ViewIds.loginButton);
        loginButton.setOnClickListener(this);

        contactServiceText = (TextView) view.findViewById(ResourceIds.ViewIds.contactServiceText);

        SpannableStringBuilder contactInfo;
        int linkStartIndex;
        // These strings are looked up by resource name at run time through
        // ResourceIds.getStringId.
        String contactText = getString(ResourceIds.getStringId(getActivity(), "skm_contact_service"));
        String serviceText = getString(ResourceIds.getStringId(getActivity(), "skm_str_title_contact_customer_service"));

        // Only the part that matches the service phrase becomes a link; when the phrase is absent
        // the sentence is shown as plain text. Example: a phrase found at index 5 with length 4
        // gets a span from 5 to 9.
        linkStartIndex = contactText.indexOf(serviceText);
        if (linkStartIndex < 0) {
            contactInfo = new SpannableStringBuilder(contactText);
        } else {
            int linkEndIndex = linkStartIndex + serviceText.length();
            contactInfo = new SpannableStringBuilder(contactText);
            contactInfo.clearSpans();
            contactInfo = contactInfo.replace(linkStartIndex, linkEndIndex, serviceText);
            contactInfo.setSpan(new ServiceLinkSpan(), linkStartIndex, linkStartIndex + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contactServiceText.setText(contactInfo);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the link text would
        // not react.
        contactServiceText.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    // Link inside the contact text that opens the customer service screen
    final class ServiceLinkSpan extends ClickableSpan {

        private PhoneLoginFragment fragment;

        ServiceLinkSpan() {
            fragment = PhoneLoginFragment.this;
        }

        /**
         * Only the link color is set; since super is not called, the base class's default
         * underline is not applied.
         */
        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(fragment.getResources().getColor(ResourceIds.ColorIds.highlight));
            DisplayMetrics dm = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        /**
         * Opens the customer service activity on top of the current one.
         */
        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(fragment.getActivity(), QuavotorCustomerServiceActivity.class);
            fragment.getActivity().startActivity(intent);
        }
    }

    @Override
    public final void onClick(View v) {
        // Each clear icon empties its own field and hides itself.
        if (v.getId() == clearPhoneButton.getId()) {
            phoneInput.setText("");
            clearPhoneButton.setVisibility(View.GONE);
        } else if (v.getId() == clearCodeButton.getId()) {
            codeInput.setText("");
            clearCodeButton.setVisibility(View.GONE);
        } else if (v.getId() == getCodeButton.getId()) {
            requestCode();
        } else if (v.getId() == loginButton.getId()) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();

            // The login checks the phone field before the code field and only tests that each is
            // non-empty; the phone pattern is not checked again here.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(ResourceIds.StringIds.phoneEmpty));
            } else if (TextUtils.isEmpty(code)) {
                showToast(getString(ResourceIds.StringIds.codeEmpty));
            } else {
                presenter.login(phone, code);
                // A negative count makes the next countdown tick restore the button
                countdownSeconds = -1;
            }
        }
    }

    @Override
    public final boolean hasBackButton() {
        return false;
    }

    /**
     * Forwards the fragment's requests to the host activity's user service and shows the
     * activity's loading indicator for each one.
     */
    public static class LoginPresenter {

        public final QuavotorUserInfoActivity activity;

        public LoginPresenter(QuavotorUserInfoActivity activity) {
            this.activity = activity;
        }

        public void sendCode(String phone) {
            activity.userService.verifyPhone(phone, "2");
            activity.showLoading(activity.getString(ResourceIds.StringIds.codeSending));
        }

        /**
         * The loading indicator is shown before bindPhone is called, with an empty message.
         */
        public void login(String phone, String code) {
            activity.showLoading("");
            activity.userService.bindPhone(phone, code);
        }
    }

    ImageView clearPhoneButton;
    ImageView clearCodeButton;
    Button getCodeButton;

    /**
     * Checks run in order: empty, shorter than 11 characters, then the pattern, and the first
     * failure shows a toast and stops. On success the clear icon is hidden, updateCodeButton saves
     * the number and disables the button, and then the code is requested. The countdown itself is
     * started separately by startCountdown.
     */
    public final void requestCode() {
        String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(ResourceIds.StringIds.phoneEmpty));
        } else if (phone.length() < 11) {
            showToast(getString(ResourceIds.StringIds.phoneInvalid));
        } else if (!phone.matches(phoneRegex)) {
            showToast(getString(ResourceIds.StringIds.phoneInvalid));
        } else {
            clearPhoneButton.setVisibility(View.GONE);
            updateCodeButton(true);
            presenter.sendCode(phone);
        }
    }

    /**
     * Shared with PhoneLoginCountdownTask and CountdownUiUpdate, which read and change these from
     * the timer thread and the UI thread.
     */
    Timer countdownTimer;
    /**
     * A value below zero marks the end of a countdown: the next tick restores the button and
     * cancels the timer.
     */
    int countdownSeconds = 60;

    /**
     * true saves the current phone text and makes the button unclickable with the disabled look,
     * leaving the label for the countdown to overwrite. false restores the default label, colors
     * and clickability, as CountdownUiUpdate does when a countdown ends.
     */
    public final void updateCodeButton(boolean isCounting) {
        if (isCounting) {
            prefs.beginEdit();
            prefs.putString("phone_account", phoneInput.getText().toString());
            prefs.save();
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundResource(ResourceIds.DrawableIds.codeButtonDisabled);
            getCodeButton.setTextColor(Color.BLACK);
        } else {
            getCodeButton.setBackgroundResource(ResourceIds.DrawableIds.codeButtonNormal);
            getCodeButton.setText("获取\n验证码");
            getCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.codeButtonText));
            getCodeButton.setClickable(true);
        }
    }

    /**
     * Requires exactly 11 digits: a three-digit prefix from the listed ranges plus eight more
     * digits. For example, 13812345678 passes, while 14612345678 fails because 14 must be followed
     * by 5 or 7.
     */
    private String phoneRegex = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";

    /**
     * Cancels any running timer first, so only the newest one keeps ticking, and the daemon Timer
     * does not keep the process alive. The first tick comes after one second and takes 60 to 59;
     * the button shows 59 down to 0, and the tick that reaches -1 restores it about 61 seconds
     * after the start.
     */
    public final void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownSeconds = 60;
        countdownTimer = new Timer(true);
        PhoneLoginCountdownTask countdownTask = new PhoneLoginCountdownTask(this);
        countdownTimer.scheduleAtFixedRate(countdownTask, 1000, 1000);
    }

    /**
     * Losing focus hides that field's clear icon; gaining focus shows it only when the field has
     * text and otherwise leaves it as it is.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String phone;
        if (v.getId() == phoneInput.getId()) {
            if (!hasFocus) {
                clearPhoneButton.setVisibility(View.GONE);
            } else {
                phone = phoneInput.getText().toString();
                if (phone.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == codeInput.getId()) {
            if (!hasFocus) {
                clearCodeButton.setVisibility(View.GONE);
            } else {
                phone = codeInput.getText().toString();
                if (phone.length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
