/*
 * Runs on the UI thread once per countdown tick and applies that tick's state to the fragment's
 * get-code button.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

final class CountdownUiUpdate implements Runnable {
    CountdownUiUpdate(PhoneLoginCountdownTask task, String text) {
        this.task = task;
        this.text = text;
    }

    private PhoneLoginCountdownTask task;
    private final String text;

    /**
     * The text from PhoneLoginCountdownTask always starts with the count, so indexOf finds the
     * number at 0 and the span runs from 0 to the number's length; for 59 it colors characters 0
     * to 2, for 9 only character 0.
     */
    @Override
    public final void run() {
        // A negative count means the countdown ended or was stopped: restore the button
        if (task.fragment.countdownSeconds < 0) {
            task.fragment.getCodeButton.setBackgroundResource(ResourceIds.DrawableIds.codeButtonNormal);
            task.fragment.getCodeButton.setText("获取\n验证码");
            task.fragment.getCodeButton.setTextColor(task.fragment.getResources().getColor(ResourceIds.ColorIds.codeButtonText));
            task.fragment.getCodeButton.setClickable(true);
            // Cancelling the timer ends the ticks; otherwise the count keeps falling and this
            // branch repeats every second.
            task.fragment.countdownTimer.cancel();
        } else {
            SpannableStringBuilder panelText = new SpannableStringBuilder(text);
            panelText.setSpan(new ForegroundColorSpan(task.fragment.getResources().getColor(ResourceIds.ColorIds.highlight)), text.indexOf(String.valueOf(task.fragment.countdownSeconds)), String.valueOf(task.fragment.countdownSeconds).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            task.fragment.getCodeButton.setText(panelText);
        }
    }
}
