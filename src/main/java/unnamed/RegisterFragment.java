/*
 * Collects an account name and a password, checks them against fixed patterns and passes them to
 * the host activity's user service through a RegisterPresenter taken in onAttach. onCreateView
 * wires text watchers that show each field's clear icon while it has text, and hooks up the submit
 * and clear buttons. getInstance returns the same fragment each time.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates the shared fragment on first use and returns it on every later call.
     */
    public static RegisterFragment getInstance() {
        if (instance == null) {
            instance = new RegisterFragment();
        }
        return instance;
    }

    private static RegisterFragment instance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    EditText usernameInput;
    EditText passwordInput;
    private Button submitButton;
    ImageView clearUsernameButton;
    ImageView clearPasswordButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.register, null);

        titleBar = (SkmTitleBar) view.findViewById(ResourceIds.ViewIds.titleBar);
        titleBar.setTitle(ResourceIds.StringIds.registerTitle);
        titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new RegisterBackClickListener(this));
        titleBar.hideRightIcon();

        usernameInput = (EditText) view.findViewById(ResourceIds.ViewIds.usernameInput);
        usernameInput.addTextChangedListener(new RegisterUsernameWatcher(this));
        usernameInput.setOnFocusChangeListener(new RegisterUsernameFocusListener(this));

        passwordInput = (EditText) view.findViewById(ResourceIds.ViewIds.passwordInput);
        passwordInput.addTextChangedListener(new RegisterPasswordWatcher(this));
        passwordInput.setOnFocusChangeListener(new PhoneFocusListener(this));
        passwordInput.setOnEditorActionListener(new SubmitEditorActionListener(this));

        submitButton = (Button) view.findViewById(ResourceIds.ViewIds.fillAccountSubmitButton);
        submitButton.setOnClickListener(this);

        clearUsernameButton = (ImageView) view.findViewById(ResourceIds.ViewIds.usernameClear);
        clearUsernameButton.setOnClickListener(this);

        clearPasswordButton = (ImageView) view.findViewById(ResourceIds.ViewIds.passwordClear);
        clearPasswordButton.setOnClickListener(this);

        view.findViewById(ResourceIds.ViewIds.registerTip);
        return view;
    }

    private RegisterPresenter presenter;

    /**
     * Shows the host activity's loading indicator and then hands the account and password to the
     * user service's fillAccount call.
     */
    public static class RegisterPresenter {

        public final QuavotorUserInfoActivity activity;

        public RegisterPresenter(QuavotorUserInfoActivity activity) {
            this.activity = activity;
        }

        public void register(String account, String password) {
            activity.showLoading("");
            activity.userService.fillAccount(account, password);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be the SDK's user-info activity, or a ClassCastException
        // is thrown; onDetach clears the presenter again.
        presenter = ((QuavotorUserInfoActivity) activity).createRegisterCallback();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter = null;
    }

    @Override
    public final void onResume() {
        // Each return to the foreground records this page as the host activity's current page.
        super.onResume();
        ((QuavotorUserInfoActivity) getActivity()).currentPage = this;
    }

    /**
     * matches() tests the whole string, so a username must be 4 to 12 letters, digits or
     * underscores; "user_01" passes, while "ab" and "user-01" fail.
     */
    private String usernamePattern = "\\b([A-Za-z0-9_]{4,12})\\b";
    /**
     * A password must be 6 to 16 printable ASCII characters from '!' to '~', so spaces and
     * non-ASCII characters are rejected; "abc 123" fails on the space.
     */
    private String passwordPattern = "[\\x21-\\x7e]{6,16}";

    /**
     * Each check compares the clicked view's id on its own, as separate ifs rather than an else-if
     * chain.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            submit();
        }
        if (v.getId() == clearUsernameButton.getId()) {
            usernameInput.setText("");
            clearUsernameButton.setVisibility(View.GONE);
        }
        if (v.getId() == clearPasswordButton.getId()) {
            passwordInput.setText("");
            clearPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: empty name, name pattern, empty password, password pattern. The first
     * failure shows its toast and nothing is sent, and the presenter is called only when all four
     * pass.
     */
    public final void submit() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showToast(getString(ResourceIds.StringIds.usernameEmpty));
        } else if (!username.matches(usernamePattern)) {
            showToast(getString(ResourceIds.StringIds.usernameInvalid));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(ResourceIds.StringIds.passwordEmpty));
        } else if (!password.matches(passwordPattern)) {
            showToast(getString(ResourceIds.StringIds.passwordInvalid));
        } else {
            presenter.register(username, password);
        }
    }

    @Override
    public final boolean hasBackButton() {
        return false;
    }

}
