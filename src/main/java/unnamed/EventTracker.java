/*
 * Collects analytics events in a static list and signals a background looper thread when one
 * arrives. getInstance returns the one tracker created by the holder class. startUploadThread
 * should run first, because the upload thread is what sets handler; until then, track only queues
 * events in pendingEvents. setEnabled turns recording on and off; while it is off, track logs and
 * drops the event.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public final class EventTracker {
	public static String EVENT_CODE_010101 = "010101";
	public static String EVENT_CODE_030101 = "030101";
	public static String EVENT_CODE_040101 = "040101";
	public static String EVENT_CODE_040102 = "040102";
	public static String EVENT_CODE_040103 = "040103";
	public static String EVENT_CODE_050101 = "050101";
	public static String EVENT_CODE_060101 = "060101";
	public static String EVENT_CODE_070201 = "070201";
	public static String EVENT_CODE_070202 = "070202";

	public static EventTracker getInstance() {
		return SingletonHolder.INSTANCE;
	}

	static String serverUrl = "http://apiandroid.dev.example";
	static String regEventPath = "/app_data/reg_event";

	/**
	 * Static and shared across threads: track appends here from whatever thread calls it.
	 */
	static ArrayList pendingEvents = new ArrayList();
	private Thread uploadThread;
	Handler handler;

	public final void startUploadThread() {
		this.uploadThread = new UploadThread(this);
		this.uploadThread.start();
	}

	private boolean enabled = true;

	public final void track(String eventCode, String eventData) {
		if (this.enabled == true) {
			StatisticsEvent event = new StatisticsEvent();

			event.setEventCode(eventCode);
			event.setEventData(eventData);

			if (this.enabled) {
				pendingEvents.add(event);

				// Events are queued even while no handler exists; message 1 goes out only once the
				// upload thread has created its handler.
				if (this.handler != null) {
					this.handler.sendEmptyMessage(1);
				}
			}
		} else {
			Log.e("track", "ignore track");
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	static final class SingletonHolder {
		private static EventTracker INSTANCE = new EventTracker();
	}
}
