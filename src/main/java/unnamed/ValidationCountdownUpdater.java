/*
 * Applies one countdown tick on the UI thread: at zero or above it writes the text with the number
 * colored, and below zero it restores the verify button and stops the timer.
 */
package unnamed;

final class ValidationCountdownUpdater implements Runnable {

  private final String text;
  private ValidationCountdownTask task;

  ValidationCountdownUpdater(ValidationCountdownTask task, String text) {
    this.task = task;
    this.text = text;
  }

  public void run() {
    if (task.owner.secondsLeft < 0) {
      task.owner.verifyButton.setBackgroundResource(PhoneValidationFragment.enabledBgId);
      task.owner.verifyButton.setText("获取\n验证码");
      task.owner.verifyButton.setTextColor(task.owner.getResources().getColor(PhoneValidationFragment.textColorWhite));
      task.owner.verifyButton.setClickable(true);
      // Starting from 60, ticks show 59 down to 0, and the 61st tick reaches -1 and ends here.
      task.owner.timer.cancel();
    } else {
      task.owner.verifyButton.setText(
          task.owner.getCustomStyleText(text, String.valueOf(task.owner.secondsLeft)));
    }

  }

}
