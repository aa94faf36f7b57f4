/*
 * Password change page shown inside QuavotorUserInfoActivity. It has two fields: passwordEdit
 * holds the current password and confirmEdit the new one, each with a watcher and focus listener
 * that control its own clear button. onAttach gets a change callback from the host, and onDetach
 * drops it. A submit, from the button or Done on the new-password field, checks the fields in
 * order. Only a passing pair reaches the callback, which shows the host's loading indicator and
 * asks userService to change the password.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class PasswordFragment extends BaseFragment implements View.OnClickListener {
    private PasswordCallback callback;
    EditText passwordEdit;
    EditText confirmEdit;
    private Button submitButton;
    ImageView clearPasswordButton;
    ImageView clearConfirmButton;
    /**
     * Full-string match: 6 to 16 characters, each printable ASCII from '!' to '~', so spaces and
     * non-ASCII fail. Example: "abc123" passes, "abc12" is too short, "abc 123" has a space.
     */
    private String passwordPattern = "[\\x21-\\x7e]{6,16}";

    public PasswordFragment() {
    }

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The clear-button listeners and watchers read this fragment's package-visible fields, so
        // those fields are set here before any input arrives.
        View rootView = inflater.inflate(ResourceIds.LayoutIds.passwordLayout, null);
        this.titleBar = (SkmTitleBar) rootView.findViewById(ResourceIds.ViewIds.titleBar);
        this.titleBar.setTitle(ResourceIds.StringIds.passwordTitle);
        this.titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new PasswordBackListener(this));
        this.titleBar.hideRightIcon();
        this.clearPasswordButton = (ImageView) rootView.findViewById(ResourceIds.ViewIds.oldPasswordClear);
        this.clearPasswordButton.setOnClickListener(this);
        this.clearConfirmButton = (ImageView) rootView.findViewById(ResourceIds.ViewIds.newPasswordClear);
        this.clearConfirmButton.setOnClickListener(this);
        this.passwordEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.oldPasswordEdit);
        this.passwordEdit.addTextChangedListener(new PasswordWatcher(this));
        this.passwordEdit.setOnFocusChangeListener(new OldPasswordFocusListener(this));
        this.confirmEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.newPasswordEdit);
        this.confirmEdit.addTextChangedListener(new ConfirmWatcher(this));
        this.confirmEdit.setOnFocusChangeListener(new ConfirmFocusListener(this));
        // Only the new-password field submits on Done; the current-password field has no
        // editor-action handler.
        this.confirmEdit.setOnEditorActionListener(new ConfirmEditorActionListener(this));
        this.submitButton = (Button) rootView.findViewById(ResourceIds.ViewIds.passwordSubmit);
        this.submitButton.setOnClickListener(this);
        return rootView;
    }

    public final void onResume() {
        super.onResume();
        ((QuavotorUserInfoActivity) this.getActivity()).currentPage = this;
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be QuavotorUserInfoActivity; a cast failure is rethrown as a
            // ClassCastException whose message starts with the activity's text.
            this.callback = ((QuavotorUserInfoActivity) activity).createPasswordCallback();
        } catch (ClassCastException e) {
            throw new ClassCastException(new StringBuilder(String.valueOf(activity.toString())).append(" must implement OnFragmentInteractionListener").toString());
        }
    }

    public final void onDetach() {
        super.onDetach();
        // The callback is null from here until the next attach, so submit must only run while the
        // fragment is attached.
        this.callback = null;
    }

    public final void onClick(View v) {
        // The ids are compared in an else chain, so one tap does only one thing: clear a field or
        // submit.
        int id = v.getId();
        if (id == this.clearPasswordButton.getId()) {
            this.passwordEdit.setText("");
            this.clearPasswordButton.setVisibility(View.GONE);
        } else if (id == this.clearConfirmButton.getId()) {
            this.confirmEdit.setText("");
            this.clearConfirmButton.setVisibility(View.GONE);
        } else if (id == this.submitButton.getId()) {
            this.submit();
        }
    }

    /**
     * The current password needs only to be non-empty; only the new password is checked against
     * passwordPattern. Neither value is trimmed, so leading or trailing spaces make the new
     * password fail the pattern.
     */
    public final void submit() {
        String oldPassword = this.passwordEdit.getText().toString();
        String newPassword = this.confirmEdit.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            this.setTitleText(this.getString(ResourceIds.StringIds.oldPasswordEmpty));
            // An empty field is cleared and focused so the user can type straight into it.
            this.passwordEdit.setText("");
            this.passwordEdit.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            this.setTitleText(this.getString(ResourceIds.StringIds.newPasswordEmpty));
            this.confirmEdit.setText("");
            this.confirmEdit.requestFocus();
        } else if (newPassword.matches(this.passwordPattern)) {
            this.callback.changePassword(oldPassword, newPassword);
        } else {
            // A new password that fails the pattern is wiped before the error shows, so the user
            // re-enters it in full.
            this.confirmEdit.setText("");
            this.confirmEdit.requestFocus();
            this.setTitleText(this.getString(ResourceIds.StringIds.passwordInvalid));
        }
    }

    public final boolean hasBackButton() {
        return false;
    }

    public static class PasswordCallback {
        public final QuavotorUserInfoActivity activity;

        public PasswordCallback(QuavotorUserInfoActivity activity) {
            this.activity = activity;
        }

        public void changePassword(String oldPassword, String newPassword) {
            // The loading indicator is shown before the request starts, with the current and new
            // passwords passed in that order.
            this.activity.showLoading("");
            this.activity.userService.modifyPassword(oldPassword, newPassword);
        }
    }
}
