/*
 * One tick of the get-code countdown, run every second on the Timer's background thread.
 */
package unnamed;

import java.util.TimerTask;

final class PhoneLoginCountdownTask extends TimerTask {
    PhoneLoginCountdownTask(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    PhoneLoginFragment fragment;

    /**
     * Lowers the shared count and formats it before the suffix text; the views are only touched in
     * CountdownUiUpdate on the UI thread.
     */
    @Override
    public final void run() {
        fragment.countdownSeconds--;

        String text = String.format("%d %s", fragment.countdownSeconds, fragment.getString(ResourceIds.StringIds.countdownSuffix));

        fragment.getActivity().runOnUiThread(new CountdownUiUpdate(this, text));
    }
}
