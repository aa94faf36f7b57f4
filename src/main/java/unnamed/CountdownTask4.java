package unnamed;

import java.util.TimerTask;

final class CountdownTask4 extends TimerTask {
    CountdownTask4(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    PhoneLoginFragment fragment;

    @Override
    public final void run() {
        fragment.countdownSeconds--;

        String text = String.format("%d %s", fragment.countdownSeconds, fragment.getString(ResourceIds.StringIds.countdownSuffix));

        fragment.getActivity().runOnUiThread(new CountdownUiUpdate(this, text));
    }
}
