/*
 * Runs on the Timer's background thread each second: it decrements the fragment's countdown,
 * formats it in front of the send-code label, and posts a CountdownUpdater to change the button on
 * the UI thread.
 */
package unnamed;

import com.quavotor.android.R;
import java.util.TimerTask;

final class VerifyCodeCountdownTask extends TimerTask {
    VerifyCodeFragment fragment;

    VerifyCodeCountdownTask(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        //此处运行在子线程中，不可更新UI

        fragment.countdown--;
        final String text = String.format("%d %s", fragment.countdown, fragment.getString(R.string.btn_get_verify));

        // 只能在主线程中修改UI，更新UI
        Runnable updater = new CountdownUpdater(this, text);
        fragment.getActivity().runOnUiThread(updater);
    }
}
