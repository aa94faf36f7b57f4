/*
 * Shows a small dialog during automatic login, with the remembered user name and a countdown
 * button. show() starts a daemon Timer whose AutoLoginCountdownTask posts a message every second
 * to AutoLoginCountdownHandler; that handler decrements remainingSeconds and, at zero, starts auto
 * login through the callback. Dismissing the dialog while the timer is still set, by a button tap
 * or onPause, cancels the timer and opens account switching if seconds remain. Once login has run,
 * refreshUserStatus shows the matched name and the success state, then posts DismissRunnable after
 * 500 ms to close the dialog. The callback comes from the host activity in onAttach and is cleared
 * in onDetach.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.service.SessionState;

import java.util.Timer;

public final class AutoLoginDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Resource ids are looked up once per process and cached in static fields. This flag guards
     * that lookup in onCreate, so later instances reuse the ids.
     */
    private static boolean initialized = false;
    private static int waitingLayoutId, accountTextId, cancelButtonId, lastUserTextId;
    /**
     * Package-visible so the countdown handler can build the same label text.
     */
    static int switchAccountTextId;
    private static int cornerBackgroundId;
    /**
     * Refreshed in every onCreate from the activity's display and read by onCreateView to size the
     * window.
     */
    private static float screenDensity;
    AutoLoginCallback callback;
    /**
     * The handler is created with the field, so a no-argument Handler binds to the looper of the
     * thread that constructs the fragment, and ticks are handled on that thread.
     */
    Handler handler = new AutoLoginCountdownHandler(this);
    private TextView userNameText;
    private String userName;
    private int userStatus;
    private ImageView successIcon;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Package-visible so the countdown handler can relabel the button and hide it on expiry.
     */
    Button confirmButton;
    /**
     * Starts at 3. The first tick comes 1 s after show(), so the third tick, about 3 s in, brings
     * it to 0 and triggers expiry.
     */
    int remainingSeconds = 3;
    /**
     * Non-null only while the countdown runs. The handler and onDismiss both test it, and setting
     * it to null marks the countdown as finished or cancelled.
     */
    Timer countdownTimer;

    /**
     * The name and status travel in the fragment arguments, and onCreate reads them back.
     */
    public static AutoLoginDialog newInstance(String userName, int userStatus) {
        AutoLoginDialog autoLoginDialog = new AutoLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putInt("user_status", userStatus);
        autoLoginDialog.setArguments(bundle);
        return autoLoginDialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        if (!initialized) {
            initialized = true;
            AutoLoginDialog.waitingLayoutId = ResourceIds.getLayoutId(this.getActivity(), "skm_view_waitting_auto");
            AutoLoginDialog.accountTextId = ResourceIds.getViewId(this.getActivity(), "skm_txt_auto_account");
            AutoLoginDialog.cancelButtonId = ResourceIds.getViewId(this.getActivity(), "skm_btn_login_calcel_auto");
            AutoLoginDialog.switchAccountTextId = ResourceIds.getStringId(this.getActivity(), "skm_str_switch_account");
            AutoLoginDialog.lastUserTextId = ResourceIds.getStringId(this.getActivity(), "skm_str_last_user_name");
            AutoLoginDialog.cornerBackgroundId = ResourceIds.getDrawableId(this.getActivity(), "skm_round_corner_white");
        }
        // The arguments are read only when the name key exists. Otherwise userName stays null and
        // userStatus stays 0, and onCreateView then shows the guest label.
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("user_name")) {
            this.userName = arguments.getString("user_name");
            this.userStatus = arguments.getInt("user_status");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AutoLoginDialog.screenDensity = displayMetrics.density;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // These params go to the dialog's setContentView below. Width comes from the density that
        // onCreate cached.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Width is 280 dp converted to pixels. For example, density 2.0 gives 560 px.
        layoutParams.width = (int)(280f * AutoLoginDialog.screenDensity);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        View view = View.inflate(this.getActivity(), waitingLayoutId, (ViewGroup)null);
        this.userNameText = (TextView)view.findViewById(accountTextId);
        // An empty or null name hides the name row instead of showing a bare label.
        if (!TextUtils.isEmpty(this.userName)) {
            String userLabel = String.valueOf(this.getString(AutoLoginDialog.lastUserTextId)) + " " + this.userName;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userLabel);
            // The highlight runs from the first occurrence of the name to the end. If the label
            // text itself contains the name, the highlight starts early.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#068e3c")), userLabel.indexOf(this.userName), userLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.userNameText.setText(spannableStringBuilder);
        } else {
            this.userNameText.setVisibility(View.GONE);
        }
        // Status 0 replaces the label with the guest string even when a name was set above. If the
        // name was empty, the row stays hidden.
        if (this.userStatus == 0) {
            this.userNameText.setText(ResourceIds.StringIds.guestAccount);
        }
        this.statusText = (TextView)view.findViewById(ResourceIds.ViewIds.statusText);
        this.confirmButton = (Button)view.findViewById(cancelButtonId);
        this.confirmButton.setOnClickListener(this);
        this.progressBar = (ProgressBar)view.findViewById(ResourceIds.ViewIds.progressBar);
        this.successIcon = (ImageView)view.findViewById(ResourceIds.ViewIds.successIcon);
        this.getDialog().setContentView(view, (ViewGroup.LayoutParams)layoutParams);
        this.getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(AutoLoginDialog.cornerBackgroundId));
        // Back presses and outside touches can't close the dialog; closing goes through the
        // dismiss() calls in this class.
        this.getDialog().setCancelable(false);
        // Sets the first label before any tick, for example "3 " plus the switch text with "3" in
        // red.
        String countdownLabel = String.valueOf(this.remainingSeconds) + " " + this.getString(AutoLoginDialog.switchAccountTextId);
        this.confirmButton.setText(this.highlightCountdown(countdownLabel, new StringBuilder().append(this.remainingSeconds).toString()));
        return null;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to QuavotorMainActivity, so attaching to any other activity throws
        // ClassCastException.
        this.callback = ((QuavotorMainActivity)activity).createAutoLoginCallback();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog. If the countdown is still running, onDismiss
        // then opens account switching.
        this.dismiss();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // A set timer here means the countdown was interrupted before expiry.
        Timer countdownTimer = this.countdownTimer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            this.countdownTimer = null;
            // For example, a tap with 2 seconds left cancels the timer and opens the account login
            // page. After expiry the handler has already nulled the timer, so nothing is opened.
            if (this.remainingSeconds > 0 && this.callback != null) {
                this.callback.openAccountSwitch();
            }
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onClick(View view) {
        // The button's only action is to dismiss; onDismiss decides what happens next.
        this.dismiss();
    }

    @Override
    public final int show(FragmentTransaction fragmentTransaction, String tag) {
        final int backStackId = super.show(fragmentTransaction, tag);
        // The Timer is a daemon, so its thread doesn't keep the process alive.
        this.countdownTimer = new Timer(true);
        // The first tick fires after 1000 ms, then every 1000 ms at a fixed rate.
        this.countdownTimer.scheduleAtFixedRate(new AutoLoginCountdownTask(this), 1000, 1000);
        return backStackId;
    }

    /**
     * Wraps msg and marks the first occurrence of countdown with a red span. For example, ("3 …",
     * "3") spans 0..1. If countdown is absent, the text is returned unmarked.
     */
    final SpannableStringBuilder highlightCountdown(String msg, String countdown) {
        SpannableStringBuilder msgBuilder;
        int index = msg.indexOf(countdown);
        if (index < 0) {
            msgBuilder = new SpannableStringBuilder(msg);

        } else {
            int end = index + countdown.length();
            SpannableStringBuilder plainBuilder = new SpannableStringBuilder(msg);
            // The builder comes from a plain String, so clearing spans and replacing the number
            // with itself leave the text unchanged. The result is msg with one span added.
            plainBuilder.clearSpans();
            msgBuilder = plainBuilder.replace(index, end, countdown);
            RedClickableSpan redClickableSpan = new RedClickableSpan();
            msgBuilder.length();
            // The span only recolours the digits, because its click handler is empty.
            msgBuilder.setSpan(redClickableSpan, index, index + countdown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msgBuilder;
    }

    /**
     * Switches the dialog to its success state, names the matched account, and schedules the
     * close.
     */
    public final void refreshUserStatus(String accountName, String lastLoginName) {
        // With no callback it closes at once and updates nothing.
        if (this.callback == null) {
            this.dismiss();
        } else {
            String msg = null;

            if(!TextUtils.isEmpty((CharSequence)this.userName))
            {
                if(!TextUtils.isEmpty((CharSequence)accountName) && !TextUtils.isEmpty((CharSequence)this.userName))
                {
                    // Names match when they are equal or when either contains the other. For
                    // example, account "bob1" matches the saved name "bob".
                    if(accountName.equals(this.userName) || accountName.contains(this.userName) || this.userName.contains(accountName))
                    {
                        if (this.callback != null) {
                            msg = new StringBuilder(String.valueOf(getString(ResourceIds.StringIds.accountMatched)))
                                    .append(" ").append(this.userName).toString();
                        }
                    }
                }
                // The last-login comparison is a fallback, tried only when the account check
                // produced no message.
                if(TextUtils.isEmpty(msg) && !TextUtils.isEmpty(lastLoginName) && !TextUtils.isEmpty(this.userName))
                {
                    if(this.userName.equals(lastLoginName) || this.userName.contains(lastLoginName) || lastLoginName.contains(this.userName))
                    {
                        msg = new StringBuilder(String.valueOf(getString(ResourceIds.StringIds.lastLoginMatched)))
                                .append(" ").append(this.userName).toString();
                    }
                }
                // A session user status of 0 replaces both the message and the name with the same
                // fixed label, so the span below still finds the name in the message.
                if(SessionState.InstanceHolder.getInstance().session.userInfo.getUserStatus() == 0) {
                    msg = "游客";
                    this.userName = "游客";
                }
                if(!TextUtils.isEmpty(msg))
                {
                    SpannableStringBuilder msgBuilder = new SpannableStringBuilder(msg);
                    // The green span starts where the saved name first occurs and runs to the end.
                    // In the status-0 case the message equals the name, so the whole text is
                    // green.
                    msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#068e3c")), msg.indexOf(this.userName), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.userNameText.setText(msgBuilder);
                }
            }
            this.statusText.setText(ResourceIds.StringIds.loginSucceeded);
            this.progressBar.setVisibility(View.GONE);
            this.successIcon.setVisibility(View.VISIBLE);
            ((QuavotorMainActivity)this.getActivity()).getUiHandler().postDelayed((Runnable)new DismissRunnable(this), 500);
        }
    }

    /**
     * Paints its text a fixed red and doesn't call super, so no link underline or link colour is
     * applied. Its onClick does nothing.
     */
    final class RedClickableSpan extends ClickableSpan {
        private RedClickableSpan() {
        }

        @Override
        public final void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(Color.parseColor("#ef3f0e"));
        }

        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Forwards dialog events to the activity: the account login page when the countdown is
     * interrupted, auto login when it expires, and a phone-binding check after success.
     */
    public static class AutoLoginCallback {
        public final QuavotorMainActivity activity;

        public AutoLoginCallback(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void openAccountSwitch() {
            AccountLoginFragment accountLoginFragment = AccountLoginFragment.newInstance();
            this.activity.showPage(accountLoginFragment);
        }

        public void onCountdownExpired() {
            this.activity.accountService.autoLogin();
        }

        public void onAutoLoginDismissed() {
            this.activity.checkPhoneBinding();
        }
    }
}
