/*
 * Shows a small untitled message dialog that the user cannot close: cancelling is turned off and
 * MessageBackKeyListener swallows the back key. The dialog goes away only through dismiss, which
 * onPause calls, so it lasts only while the host stays in the foreground. show stores the message
 * before showing so that onCreateView can put it into the layout, whose window is 280 by 60 dp.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public final class MessageDialog extends DialogFragment {
    private String message;
    private TextView messageView;

    public MessageDialog() {
    }

    public static MessageDialog newInstance() {

        return new MessageDialog();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE, the same style AccountInfoDialog sets by name.
        this.setStyle(1, this.getTheme());
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        View view = this.getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_message, (ViewGroup) null);
        this.messageView = (TextView) view.findViewById(ResourceIds.ViewIds.message_text);
        this.messageView.setText(this.message);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (280.0F * density);
        params.height = (int) (60.0F * density);
        params.type = 2008;
        params.flags = 8;
        // The layout goes straight into the dialog window, so onCreateView returns null.
        this.getDialog().setContentView(view, params);
        this.getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.DrawableIds.dialog_background));
        this.setCancelable(false);
        this.getDialog().setOnKeyListener(new MessageBackKeyListener(this));
        return null;
    }

    public final void onPause() {
        // Dismissing here means the dialog never outlives the host leaving the foreground.
        this.dismiss();
        super.onPause();
    }

    public final void show(FragmentManager manager, String message) {
        this.message = message;
        // The message also serves as the fragment tag.
        super.show(manager, message);
    }
}
