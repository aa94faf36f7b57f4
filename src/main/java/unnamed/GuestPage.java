/*
 * Guest entry page with three buttons and an agreement line. Taps go to GuestCallback, which the
 * activity supplies in onAttach. The first button opens registration, the second opens phone-code
 * login with request type 5, and the third either finishes the activity or logs in as guest,
 * depending on agreed. The hint text is chosen only at view creation, so setAgreed must come
 * before onCreateView for the hint to match; the third button reads agreed at click time.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class GuestPage extends BaseFragment implements View.OnClickListener {
    private Button primaryButton;
    private Button secondaryButton;
    private Button guestButton;
    private TextView agreementText;
    private TextView hintText;
    private GuestCallback callback;
    private boolean agreed;

    public static GuestPage newInstance() {
        return new GuestPage();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to QuavotorMainActivity, so any other activity throws
        // ClassCastException here.
        this.callback = ((QuavotorMainActivity)activity).createGuestCallback();
    }

    @Override
    public final void onResume() {
        ((QuavotorMainActivity)this.getActivity()).setCurrentPage((BaseFragment)GuestPage.this);
        super.onResume();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View guestfragment = layoutInflater.inflate(ResourceIds.LayoutIds.guestPage, null);
        this.titleBar = (SkmTitleBar)guestfragment.findViewById(ResourceIds.ViewIds.titleBar);
        this.titleBar.setTitle(ResourceIds.StringIds.guestPageTitle);
        this.titleBar.hideLeftIcon();
        this.titleBar.hideRightIcon();
        // Title text set before the view existed waited in pendingTitle and is shown now.
        if (!TextUtils.isEmpty((CharSequence)this.pendingTitle)) {
            this.setTitleText(this.pendingTitle);
        }

        this.primaryButton = (Button)guestfragment.findViewById(ResourceIds.ViewIds.primaryButton);
        this.primaryButton.setOnClickListener(this);

        this.secondaryButton = (Button)guestfragment.findViewById(ResourceIds.ViewIds.secondaryButton);
        this.secondaryButton.setOnClickListener(this);

        this.guestButton = (Button)guestfragment.findViewById(ResourceIds.ViewIds.guestButton);
        this.guestButton.setOnClickListener(this);

        this.hintText = (TextView)guestfragment.findViewById(ResourceIds.ViewIds.hintText);
        if (this.agreed) {
            this.hintText.setText(ResourceIds.StringIds.agreedHint);
        } else {
            this.hintText.setText(ResourceIds.StringIds.defaultHint);
        }

        this.agreementText = (TextView)guestfragment.findViewById(ResourceIds.ViewIds.agreementText);
        String prefix = this.getString(ResourceIds.StringIds.agreementPrefix);
        String link = this.getString(ResourceIds.StringIds.agreementLink);
        // For example, prefix "Read " and link "Terms" give "Read Terms", highlighted from index 5
        // to 10.
        final String agreement = String.valueOf(prefix) + link;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);
        // The highlight runs from the first occurrence of the link text to the end. If the prefix
        // already contains that text, the highlight starts inside the prefix.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorIds.highlight)), agreement.indexOf(link), agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.agreementText.setText(spannableStringBuilder);
        return guestfragment;
    }

    @Override
    public final void onDetach() {
        // The callback is cleared before detaching; clicks rely on it being set again by onAttach.
        this.callback = null;
        super.onDetach();
    }

    @Override
    public final void onClick(View view) {
        // Each button is tested in its own if, so a click runs the action of every button whose id
        // matches.
        int n = view.getId();
        if (n == this.primaryButton.getId()) {
            this.callback.openPrimaryScreen();
        }
        if (n == this.secondaryButton.getId()) {
            this.callback.openSecondaryScreen();
        }
        if (n == this.guestButton.getId()) {
            this.callback.finishOrGuest(this.agreed);
        }
    }

    public final void setAgreed(boolean bl) {
        this.agreed = bl;
    }

    @Override
    public final boolean hasBackButton() {
        return true;
    }

    public static class GuestCallback {
        public final QuavotorMainActivity activity;

        public GuestCallback(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void openPrimaryScreen() {
            AccountRegisterFragment accountRegisterFragment = AccountRegisterFragment.getInstance();
            this.activity.showPage(accountRegisterFragment);
        }

        public void openSecondaryScreen() {
            PhoneCodeLoginFragment phoneCodeLoginFragment = PhoneCodeLoginFragment.getInstance();
            // Request type 5 is set on the page before it is shown.
            phoneCodeLoginFragment.setRequestType(5);
            this.activity.showPage(phoneCodeLoginFragment);
        }

        /**
         * A true flag finishes the activity. A false flag logs in through performLogin with the
         * fixed guest label and "guest".
         */
        public void finishOrGuest(boolean flag) {
            if(flag)
            {
                activity.finish();
            }
            else
            {
                QuavotorMainActivity.performLogin(activity, "游客", "guest");
            }
        }
    }
}
