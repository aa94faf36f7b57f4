/*
 * Shows a bind-phone prompt during login that offers to bind a phone, to cancel, or to skip
 * binding through a checkbox. Clicks and the confirmation dialog go through BindPhoneActions,
 * which the host QuavotorMainActivity creates in onAttach and which onDetach clears.
 * ConfirmPositiveListener and TitleBarBackListener reach it through the package-visible actions
 * field. The actions start the bind-phone screen for a result, finish the login, or record the
 * current user id as skipped in shared preferences before finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class BindPhoneFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onAttach and nulled in onDetach, so it can only be used while the fragment is
     * attached.
     */
    BindPhoneActions actions;

    private Button bindPhoneButton;
    private Button cancelButton;
    private CheckBox confirmCheckBox;

    public static BindPhoneFragment newInstance() {

        return new BindPhoneFragment();
    }

    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is QuavotorMainActivity; any other host throws ClassCastException.
        this.actions = ((QuavotorMainActivity) activity).createNoticeCallback();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_bind_phone, null);
        this.titleBar = (SkmTitleBar) view.findViewById(ResourceIds.ViewIds.title_bar);
        this.titleBar.setTitle(ResourceIds.StringIds.bind_phone_title);
        // The close icon on the right ends the flow; the left icon is hidden and hasBackButton
        // returns false, so the title bar offers no back navigation.
        this.titleBar.setRightIcon(ResourceIds.DrawableIds.close_icon, (new TitleBarBackListener(this)));
        this.titleBar.hideLeftIcon();
        this.bindPhoneButton = (Button) view.findViewById(ResourceIds.ViewIds.bind_phone_button);
        // Both buttons report to onClick, which tells them apart by view id.
        this.bindPhoneButton.setOnClickListener(this);
        this.cancelButton = (Button) view.findViewById(ResourceIds.ViewIds.cancel_button);
        this.cancelButton.setOnClickListener(this);
        this.confirmCheckBox = (CheckBox) view.findViewById(ResourceIds.ViewIds.confirm_check_box);
        this.confirmCheckBox.setOnCheckedChangeListener(this);
        return view;
    }

    public final void onDetach() {
        this.actions = null;
        super.onDetach();
    }

    @Override
    public final boolean hasBackButton() {
        return false;
    }

    /**
     * These are two separate checks rather than else-if; only one matches as long as the two
     * button ids differ.
     */
    public final void onClick(View view) {
        if (view.getId() == this.bindPhoneButton.getId()) {
            this.actions.openBindPhone();
        }

        if (view.getId() == this.cancelButton.getId()) {
            this.actions.finishFlow();
        }

    }

    /**
     * Only checking opens the dialog; unchecking does nothing. The dialog has a single positive
     * button and cannot be cancelled, so it closes only through ConfirmPositiveListener, which
     * records the skip and ends the login.
     */
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setTitle(ResourceIds.StringIds.skip_bind_title);
            builder.setMessage(ResourceIds.StringIds.skip_bind_message);
            builder.setPositiveButton(ResourceIds.StringIds.button_confirm, (new ConfirmPositiveListener(this)));
            builder.setCancelable(false);
            builder.show();
        }

    }

    public static class BindPhoneActions {
        public final QuavotorMainActivity activity;

        public BindPhoneActions(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void finishFlow() {
            this.activity.finishLogin();
        }

        public void openBindPhone() {
            Intent intent = new Intent(this.activity, QuavotorUserInfoActivity.class);
            intent.setAction("com.quavotor.android.sdk.BIND_PHONE");
            // The host activity receives the result of the bind-phone screen under request code
            // 50.
            this.activity.startActivityForResult(intent, 50);
        }

        public void skipBindPhone() {
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences preferences = this.activity.getSharedPreferences("check_bind_phone", 0);
            String stored = preferences.getString("uncheckUid", "");
            String previous = TextUtils.isEmpty(stored) ? "" : stored;
            String uid = SessionState.InstanceHolder.getInstance().session.userInfo.getUid();
            // Appends "#" and the uid to the stored list: an empty value with uid 123 gives
            // "#123", and a later skip by uid 456 gives "#123#456". The same uid is appended again
            // if it skips again.
            String updated = (new StringBuilder(String.valueOf(previous))).append("#").append(uid).toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uncheckUid", updated);
            // commit writes synchronously, so the record is saved before finishLogin runs.
            editor.commit();
            this.activity.finishLogin();
        }
    }
}
