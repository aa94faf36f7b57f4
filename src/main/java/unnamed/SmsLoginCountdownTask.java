/*
 * On each tick, decrements the owner's countdown on the timer thread, formats the text as count
 * then suffix, and posts CountdownTickUpdater to the UI thread.
 */
package unnamed;

import java.util.TimerTask;

final class SmsLoginCountdownTask extends TimerTask {
	PhoneCodeLoginFragment owner;

	SmsLoginCountdownTask(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.countdown--;
		String text = String.format("%d %s", owner.countdown,
				owner.getString(ResourceIds.StringIds.countdownSuffix));
		owner.getActivity().runOnUiThread(new CountdownTickUpdater(this, text));
	}
}
