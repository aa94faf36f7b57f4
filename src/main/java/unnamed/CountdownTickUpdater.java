/*
 * Runs on the UI thread for each tick of SmsLoginCountdownTask, which decrements the count and
 * formats the text before posting this runnable.
 */
package unnamed;

final class CountdownTickUpdater implements Runnable {

	private final String text;
	
	private SmsLoginCountdownTask task;

	CountdownTickUpdater(SmsLoginCountdownTask task, String text) {
		this.task = task;
		this.text = text;
	}

	public void run() {
		// Below zero the button is restored and the timer stopped; other values only relabel the
		// button.
		if (task.owner.countdown < 0) {
			task.owner.sendCodeButton.setBackgroundResource(ResourceIds.DrawableIds.verifyButtonBackground);
			task.owner.sendCodeButton.setText("获取\n验证码");
			
			task.owner.sendCodeButton.setTextColor(task.owner.getResources().getColor(ResourceIds.ColorIds.verifyButtonTextColor));
			task.owner.sendCodeButton.setClickable(true);
			task.owner.countdownTimer.cancel();
		} else {

			// The text begins with the count, as in "59 " followed by the suffix string, and the
			// bare count is passed alongside it.
			task.owner.sendCodeButton.setText(
					PhoneCodeLoginFragment.buildAgreementText(task.owner, text, String.valueOf(task.owner.countdown)));

		}
	}
}
