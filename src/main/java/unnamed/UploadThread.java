/*
 * Runs a looper for the tracker: the handler is created after prepare so it binds to this thread,
 * and loop then blocks for the thread's life.
 */
package unnamed;

import android.os.Looper;

final class UploadThread extends Thread {
	private EventTracker tracker;

	UploadThread(EventTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		Looper.prepare();
		this.tracker.handler = new StatisticsUploadHandler(this);
		Looper.loop();
	}
}
