/*
 * Shows a small untitled dialog with an account, guest or other info string, colours the info text
 * green, and closes the dialog by itself soon after it is shown. newInstance packs type and info
 * into arguments, onCreate unpacks them, and onCreateView builds the styled text and places the
 * inflated layout straight into the dialog window. Each show overload queues a delayed message to
 * DismissHandler, which dismisses the fragment half a second later. onAttach takes a listener from
 * the host activity, and onDetach drops it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;

public final class AccountInfoDialog extends DialogFragment {

    private WindowManager.LayoutParams layoutParams;
    private View contentView;
    private float density;
    private InteractionListener listener;
    private String type;
    private String info;
    private TextView infoTextView;
    /**
     * Receives the delayed message queued by either show overload and turns it into dismiss().
     */
    private Handler dismissHandler;

    public AccountInfoDialog() {
        dismissHandler = new DismissHandler(this);
    }

    /**
     * The keys "type" and "info" must match those read in onCreate; fragment arguments survive
     * recreation, unlike plain fields.
     */
    public static AccountInfoDialog newInstance(String type, String info) {
        AccountInfoDialog fragment = new AccountInfoDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, this.getTheme());
        Bundle args = this.getArguments();
        if (args != null) {
            // A missing type falls back to "account"; info has no default and is left unset when
            // absent.
            type = args.getString("type", "account");
            info = args.getString("info");
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        contentView = this.getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_account_info, (ViewGroup) null);
        infoTextView = (TextView) this.contentView.findViewById(ResourceIds.ViewIds.account_info_text);
        String message;
        // The account type and any unknown type put a string resource prefix and a space before
        // info; guest shows info alone.
        if ("account".equals(type)) {
            message = (new StringBuilder(String.valueOf(getString(ResourceIds.StringIds.account_info_prefix)))).append(" ").append(this.info).toString();
        } else if ("guest".equals(type)) {
            message = this.info;
        } else {
            message = (new StringBuilder(String.valueOf(getString(ResourceIds.StringIds.default_info_prefix)))).append(" ").append(this.info).toString();
        }

        SpannableStringBuilder styledMessage = new SpannableStringBuilder(message);
        // The green span runs from the first occurrence of info to the end of the message.
        // Example: prefix "Account:" and info "abc" give "Account: abc", indexOf returns 9, and
        // characters 9 to 12 are coloured; for guest the span starts at 0 and covers everything.
        styledMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#068e3c")), message.indexOf(this.info),
                message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTextView.setText(styledMessage);

        this.layoutParams = new WindowManager.LayoutParams();
        // Sizes are dp scaled by density: at density 2.0 the window is 560 by 200 pixels.
        this.layoutParams.width = (int) (280.0F * this.density);
        this.layoutParams.height = (int) (100.0F * this.density);
        // FLAG_NOT_FOCUSABLE: the window takes no key focus.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The layout goes straight into the dialog window with these params, which is why
        // onCreateView returns null instead of a view for the fragment.
        this.getDialog().setContentView(this.contentView, this.layoutParams);
        this.getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.DrawableIds.dialog_background));
        return null;
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Any activity other than QuavotorMainActivity fails with a ClassCastException that
            // carries the activity name.
            listener = ((QuavotorMainActivity) activity).createAccountInfoCallback();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public final void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity's callback.
        listener = null;
    }

    public final int show(FragmentTransaction transaction, String tag) {
        // This overload queues the dismissal before showing and the FragmentManager overload
        // queues it after; both use what 1 and 500 ms, and DismissHandler ignores what.
        dismissHandler.sendEmptyMessageDelayed(1, 500L);
        return super.show(transaction, tag);
    }

    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        dismissHandler.sendEmptyMessageDelayed(1, 500L);
    }

    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        InteractionListener current = listener;
    }

    public static class InteractionListener {
        public InteractionListener(QuavotorMainActivity activity) {
        }

    }
}
