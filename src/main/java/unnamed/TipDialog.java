/*
 * Shows a small untitled tip dialog with a message passed to show, which stores it first so that
 * onCreateView can read it when the view is built. Unlike MessageDialog, it stays cancellable and
 * has no back key handler and no dismiss on pause.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public final class TipDialog extends DialogFragment {

    private String message;

    public static TipDialog newInstance() {
        return new TipDialog();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(1, this.getTheme());
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        View view = this.getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_tip, (ViewGroup) null);
        TextView tipView = (TextView) view.findViewById(ResourceIds.ViewIds.tip_text);
        // A null or empty message leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(message)){
            tipView.setText(message);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (280.0F * density);
        // 280 by 60 dp converted to pixels: at density 1.5 that is 420 by 90.
        params.height = (int) (60.0F * density);
        params.type = 2008;
        params.flags = 8;
        this.getDialog().setContentView(view, params);
        this.getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.DrawableIds.dialog_background));
        // Returns null because the content is already set on the dialog window.
        return null;
    }

    public final void show(FragmentManager manager, String message) {
        this.message = message;
        // The message also serves as the fragment tag.
        super.show(manager, message);
    }
}
