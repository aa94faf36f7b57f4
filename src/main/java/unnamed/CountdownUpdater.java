/*
 * Applies one countdown tick to the send-code button on the UI thread, reading the fragment's
 * shared countdown value that VerifyCodeCountdownTask decrements.
 */
package unnamed;

import com.quavotor.android.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

final class CountdownUpdater implements Runnable {
    private final String text;
    private VerifyCodeCountdownTask task;

    CountdownUpdater(VerifyCodeCountdownTask task, final String countdownText) {
        this.task = task;
        this.text = countdownText;
    }

    @Override
    public final void run() {
        // Starting from 60, ticks show 59 down to 0 and the sixty-first reaches -1, which restores
        // the clickable button and cancels the fragment's timer so no further ticks arrive.
        if (task.fragment.countdown < 0) {
            // 当回到"获取验证码状态"，需要修改字体
            task.fragment.sendCodeButton.setBackgroundResource(R.drawable.skm_valid_bg);
            task.fragment.sendCodeButton.setText("获取\n验证码");
            task.fragment.sendCodeButton.setTextColor(task.fragment.getResources().getColor(R.color.quavotor_text_white));
            task.fragment.sendCodeButton.setClickable(true); // 设为可点击

            task.fragment.timer.cancel(); // 结束定时任务
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            String replacedText = String.valueOf(task.fragment.countdown);
            style.setSpan(new ForegroundColorSpan(task.fragment.getResources().getColor(R.color.quavotor_txt_orange)), text.indexOf(replacedText), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The text begins with the number, so highlightLink marks that leading number with the
            // fragment's link span.
            SpannableStringBuilder builder = task.fragment.highlightLink(text, String.valueOf(task.fragment.countdown));
            task.fragment.sendCodeButton.setText(builder);
        }
    }
}
