/*
 * Measures download speed from a timer: each run takes the bytes counted since the previous run,
 * formats them as whole KB or MB, and posts the text to the UI thread through SpeedUpdater.
 */
package unnamed;

import java.util.TimerTask;

final class SpeedTask extends TimerTask {
	SpeedTask(final DownloadProgressPage page) {
		super();

		this.fragment = page;
	}

	@Override
	public final void run() {
		int totalLength = fragment.totalBytes - fragment.lastBytes;
		fragment.lastBytes = fragment.totalBytes;

		// A negative delta, seen when the byte count drops, is skipped, but lastBytes has already
		// been reset.
		if (totalLength >= 0) {
			Logger.logDebug("speedlength", (new StringBuilder(String.valueOf(totalLength))).toString());

			String speedText;
			int speedKb = totalLength / 1024;
			// Integer division: 3,145,728 bytes gives 3072 KB, shown as 3MB/S; exactly 1024 KB
			// stays 1024KB/S.
			if (speedKb > 1024) {
				int speedMb = speedKb / 1024;
				speedText = String.format("%dMB/S", speedMb);
			} else {
				speedText = String.format("%dKB/S", speedKb);
			}

			fragment.getActivity().runOnUiThread(new SpeedUpdater(this, speedText));
		}
	}

	DownloadProgressPage	fragment;
}
