/*
 * Phone-number entry page. A number saved under "phone_account" in the "phone_login" store
 * prefills the field, and the watcher, focus and editor listeners keep the clear button in step
 * and let Done submit. submitPhone rejects empty or short input with a title-bar message.
 * Otherwise it hands the number to PhoneResultCallback, which sends a code request and shows a
 * progress dialog. The service row opens the customer service activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class MainPage extends BaseFragment {
    private PhoneResultCallback callback;
    private ConfigStore preferences;
    /**
     * Package-visible so the phone watcher and listeners can read the field.
     */
    EditText phoneInput;
    private Button loginButton;
    /**
     * Package-visible so the phone watcher and focus listener can show or hide it.
     */
    ImageView clearButton;
    private RelativeLayout serviceLayout;

    public static MainPage newInstance() {
        return new MainPage();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to QuavotorMainActivity, so any other activity throws
        // ClassCastException here.
        this.callback = ((QuavotorMainActivity)activity).createResultDialogCallback();
    }

    @Override
    public final void onDetach() {
        this.callback = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View mainfragment = layoutInflater.inflate(ResourceIds.LayoutIds.phoneLoginPage, null);
        this.titleBar = (SkmTitleBar)mainfragment.findViewById(ResourceIds.ViewIds.titleBar);
        this.titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new HideKeyboardBackListener(this));
        this.titleBar.hideRightIcon();
        this.titleBar.setTitle(ResourceIds.StringIds.findPasswordTitle);
        // Shown without clearing pendingTitle, so the same text appears again whenever the view is
        // recreated.
        if (this.pendingTitle != null) {
            this.titleBar.showError(this.pendingTitle);
        }
        this.phoneInput = (EditText)mainfragment.findViewById(ResourceIds.ViewIds.findPasswordPhoneInput);
        this.preferences = new ConfigStore(this.getActivity(), "phone_login");
        String phone = this.preferences.getString("phone_account", null);
        if (!TextUtils.isEmpty((CharSequence)phone)) {
            this.phoneInput.setText((CharSequence)phone);
        }
        this.phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
        this.phoneInput.setOnFocusChangeListener(new PhoneInputFocusListener(this));
        this.phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
        this.clearButton = (ImageView)mainfragment.findViewById(ResourceIds.ViewIds.clearButton);
        // Starts hidden even when the field is prefilled. It appears after the field gains focus
        // or is edited.
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(this);
        this.loginButton = (Button)mainfragment.findViewById(ResourceIds.ViewIds.findPasswordButton);
        this.loginButton.setOnClickListener(this);
        this.serviceLayout = (RelativeLayout)mainfragment.findViewById(ResourceIds.ViewIds.serviceLayout);
        this.serviceLayout.setOnClickListener(this);
        return mainfragment;
    }

    @Override
    public final void onResume() {
        ((QuavotorMainActivity)this.getActivity()).setCurrentPage((BaseFragment)MainPage.this);
        super.onResume();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.loginButton.getId()) {
            this.submitPhone();
        }
        if (view.getId() == this.clearButton.getId()) {
            // Setting empty text fires the watcher, which hides the clear button.
            this.phoneInput.setText((CharSequence)"");
        }
        if (view.getId() == this.serviceLayout.getId()) {
            this.callback.openCustomerService();
        }
    }

    public final void submitPhone() {
        String phone = this.phoneInput.getText().toString();
        // Checks run in order: empty first, then fewer than 11 characters. For example, "1380013"
        // (7 characters) gets the too-short message, while 11 or more characters go to the
        // callback. Only length is checked.
        if (TextUtils.isEmpty(phone)) {
            this.setTitleText(this.getString(ResourceIds.StringIds.phoneEmpty));
        } else if (phone.length() < 11) {
            this.setTitleText(this.getString(ResourceIds.StringIds.phoneTooShort));
        } else {
            this.callback.loginWithPhone(phone);
        }
    }

    @Override
    public final boolean hasBackButton() {
        // Reports that this page has no back button.
        return false;
    }

    public static class PhoneResultCallback {
        public final QuavotorMainActivity activity;

        public PhoneResultCallback(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void loginWithPhone(String phoneNumber) {
            // Sends the number with the fixed argument "4", then shows a progress dialog with the
            // phone-login text.
            this.activity.accountService.sendPhoneCode(phoneNumber, "4");
            QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(ResourceIds.StringIds.phoneLoginProgress));
        }

        public void openCustomerService() {
            Intent intent = new Intent(this.activity, QuavotorCustomerServiceActivity.class);
            // The isGuest extra is true for every launch from this page.
            intent.putExtra("isGuest", true);
            this.activity.startActivity(intent);
        }
    }
}
