/*
 * Base class for a small untitled dialog that shows a message, closes itself after a short
 * countdown and then calls the subclass's onCountdownFinished. show stores the message, resets
 * remainingSeconds and starts a daemon Timer whose CountdownTask posts to CountdownHandler. The
 * handler counts remainingSeconds down and dismisses the dialog once the count reaches -1.
 * onDismiss cancels the timer and fires the callback, so the callback follows a dismissal from any
 * cause.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;

public abstract class CountdownDialog extends DialogFragment {
    /**
     * Package-visible so CountdownHandler can count it down; reset to 2 on each show.
     */
    int remainingSeconds;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread;
     * CountdownTask uses it to move ticks off the timer thread.
     */
    Handler handler;
    private Timer timer;
    private float density;
    private String message;

    public CountdownDialog() {
        this.remainingSeconds = 2;
        this.handler = new CountdownHandler(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(1, this.getTheme());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        View view = this.getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_countdown, (ViewGroup) null);
        TextView messageView = (TextView) view.findViewById(ResourceIds.ViewIds.countdown_text);
        messageView.setText(this.message);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (280.0F * this.density);
        params.height = (int) (60.0F * this.density);
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.getDialog().setContentView(view, params);
        this.getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.DrawableIds.dialog_background));
        // Swallows the back key so the dialog cannot be closed by back before the countdown ends.
        this.getDialog().setOnKeyListener(new CountdownBackKeyListener(this));
        return null;
    }

    public void show(FragmentManager manager, String message) {
        this.message = message;
        // The message doubles as the fragment tag.
        super.show(manager, message);
        this.remainingSeconds = 2;
        // Cancels a timer left over from an earlier show so that only one countdown runs.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // A daemon thread, so the timer does not keep the process alive.
        this.timer = new Timer(true);
        CountdownTask task = new CountdownTask(this);
        // The first tick comes after 1 s, then one every 200 ms. Ticks at 1.0, 1.2 and 1.4 s turn
        // 2 into 1, 0 and -1, and the tick at 1.6 s sees -1 and dismisses.
        this.timer.scheduleAtFixedRate(task, 1000L, 200L);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.onCountdownFinished();
    }

    public abstract void onCountdownFinished();
}
