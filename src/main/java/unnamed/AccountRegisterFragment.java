/*
 * Builds the account register page, wiring its inputs, clear icons, checkboxes and links to this
 * fragment and to small listener classes that read its package-private fields. A tap on the
 * register button runs local checks in a fixed order. Only if every check passes does it hand the
 * username and password to the RegisterController obtained from the hosting activity in onAttach.
 * The controller is dropped in onDetach, and the view fields are replaced on each onCreateView, so
 * clicks rely on the fragment being attached with a view.
 */
package unnamed;

import com.quavotor.android.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmTitleBar;

/**
 * Account register page kept as a single shared instance; it validates the username and password
 * locally before handing them to the controller.
 */
public final class AccountRegisterFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Created lazily by getInstance and then reused, so the same fragment, and its fields, serve
     * every showing of the page.
     */
    private static AccountRegisterFragment instance;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private RegisterController controller;

    /**
     * Application context kept from onCreate and used in onClick to reach the input method
     * service.
     */
    private Context appContext;
    EditText usernameInput;
    ImageView clearUsernameButton;
    EditText passwordInput;
    ImageView clearPasswordButton;
    private Button loginButton;
    private CheckBox agreeCheckBox;
    private CheckBox showPasswordCheckBox;
    private TextView registerText;
    private RelativeLayout guestLoginLayout;

    /**
     * Whole-string match via String.matches: 4 to 20 letters, digits or underscores, so "ab_12"
     * passes while "abc" or "ab-12" fails.
     */
    private String usernamePattern= "\\b([A-Za-z0-9_]{4,20})\\b";
    /**
     * 6 to 16 characters from ASCII 0x21 to 0x7e, the visible characters without space, so "pass
     * word" fails on the space.
     */
    private String passwordPattern="[\\x21-\\x7e]{6,16}";

    /**
     * Returns the single shared fragment, creating it on the first call.
     */
    public static AccountRegisterFragment getInstance() {
        if (instance == null) {
            instance = new AccountRegisterFragment();
        }
        return instance;
    }

    /**
     * Performs the page's actions against the QuavotorMainActivity it is built with; the fragment
     * gets it from the activity's createAccountRegisterCallback.
     */
    public static class RegisterController {
        public final QuavotorMainActivity activity;

        public RegisterController(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        /**
         * With a session present, the guest is turned into this account only when the user status
         * is 0; any other status returns without showing the progress dialog. With no session, a
         * new account is registered.
         */
        public void register(String username, String password) {
            if (SessionState.InstanceHolder.getInstance().session != null) {
                if (SessionState.InstanceHolder.getInstance().session.userInfo.getUserStatus() == 0) {
                    QuavotorMainActivity.showProgressDialog(activity, activity.getString(R.string.skm_msg_logining));
                    activity.accountService.registerGuest(username, password);
                }
            } else {
                QuavotorMainActivity.showProgressDialog(activity, activity.getString(R.string.skm_msg_logining));
                activity.accountService.register(username, password);
            }
        }

        /**
         * Shows a newly created WebPageFragment, built with argument 11, through the activity.
         */
        public void openRegister() {
            WebPageFragment page = WebPageFragment.newInstance(11);
            activity.showPage(page);
        }

        /**
         * Reuses the shared PhoneCodeLoginFragment and sets request type 1 on it before showing it.
         */
        public void openGuestLogin() {
            PhoneCodeLoginFragment page = PhoneCodeLoginFragment.getInstance();
            page.setRequestType(1);
            activity.showPage(page);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a QuavotorMainActivity, or the cast throws ClassCastException.
        controller = ((QuavotorMainActivity) activity).createAccountRegisterCallback();
    }

    @Override
    public void onDetach() {
        // Inputs are emptied before detaching because the shared instance is reused, so the next
        // showing starts blank.
        usernameInput.setText("");
        passwordInput.setText("");
        super.onDetach();
        controller = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied.
        View rootView = inflater.inflate(R.layout.skm_fg_regist, null);

        titleBar = (SkmTitleBar)rootView.findViewById(R.id.skm_title_bar);
        titleBar.setTitle(R.string.skm_str_title_user_regist);
        // The back icon hides the keyboard before going back, via
        // AccountRegisterBackClickListener.
        titleBar.setLeftIcon(R.drawable.quavotor_sdk_icon_back, new AccountRegisterBackClickListener(this));

        titleBar.hideRightIcon();

        // Show the pending message, if there is one
        if (!TextUtils.isEmpty(pendingTitle)) {
            showMessage(pendingTitle);
        }

        usernameInput =(EditText) rootView.findViewById(R.id.skm_ed_regist_account);
        // Watchers and focus listeners on both fields show a field's clear icon while it has text
        // and hide it on focus loss.
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));

        passwordInput=(EditText) rootView.findViewById(R.id.skm_ed_regist_pwd);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        clearUsernameButton=(ImageView) rootView.findViewById(R.id.skm_img_regist_user_clear);
        // This fragment handles clicks for the clear icons, register button, agreement text and
        // phone layout; onClick tells them apart by view id.
        clearUsernameButton.setOnClickListener(this);
        clearPasswordButton=(ImageView) rootView.findViewById(R.id.skm_img_pwd_clear);
        clearPasswordButton.setOnClickListener(this);

        loginButton=(Button) rootView.findViewById(R.id.skm_btn_regist_reg);
        loginButton.setOnClickListener(this);

        // No listener here; the checked state is read only when the register button is tapped.
        agreeCheckBox=(CheckBox)rootView.findViewById(R.id.skm_checkbox_agreement);

        showPasswordCheckBox=(CheckBox)rootView.findViewById(R.id.skm_checkbox_show_pwd);
        showPasswordCheckBox.setOnCheckedChangeListener(this);

        registerText=(TextView) rootView.findViewById(R.id.skm_txt_regist_agreement);
        registerText.setOnClickListener(this);

        guestLoginLayout=(RelativeLayout) rootView.findViewById(R.id.skm_rl_regist_phone);
        guestLoginLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        ((QuavotorMainActivity) getActivity()).setCurrentPage(this);
        // setChecked(false) fires onCheckedChanged only if the box was checked, which masks the
        // password again.
        showPasswordCheckBox.setChecked(false); // restore default
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == clearUsernameButton.getId()) {
            usernameInput.setText("");
        }

        if (v.getId() == clearPasswordButton.getId()) {
            passwordInput.setText("");
        }

        // Checks run in order: empty username, username format, empty password, password format,
        // agreement. The first failure shows its message on the title bar and returns without
        // registering; for example "abc" with any password stops at the username format check.
        if (v.getId() == loginButton.getId()) {
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();

            if (TextUtils.isEmpty(username)) {
                titleBar.showError("账号不能为空！");
                usernameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 2 is InputMethodManager.SHOW_FORCED; the keyboard is opened only for the
                // empty-field cases, while format errors just move focus.
                imm.showSoftInput(usernameInput, 2);
                return;
            }

            if (!username.matches(usernamePattern)) {
                titleBar.showError("账号格式不正确！");
                usernameInput.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                titleBar.showError("密码不能为空！");
                passwordInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 2);
                return;
            }

            if (!password.matches(passwordPattern)) {
                titleBar.showError("密码格式不正确！");
                passwordInput.requestFocus();
                return;
            }

            // Reached only once both fields pass; without the agreement box ticked nothing is
            // sent.
            if (!agreeCheckBox.isChecked()) {
                titleBar.showError("请阅读并同意用户协议！");
                return;
            }

            controller.register(username, password);
        }

        if (v.getId() == registerText.getId()) {
            // The agreement text opens the web page through openRegister.
            controller.openRegister();
        }

        if (v.getId() == guestLoginLayout.getId()) {
            // The phone layout goes to the phone code login page via openGuestLogin.
            controller.openGuestLogin();
        }
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // HideReturnsTransformationMethod shows the characters as typed;
        // PasswordTransformationMethod masks them.
        if (isChecked)
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
