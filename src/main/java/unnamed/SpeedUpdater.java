/*
 * Runs on the UI thread to put a speed string from SpeedTask into the page's speedText view.
 */
package unnamed;

final class SpeedUpdater implements Runnable {
	SpeedUpdater(SpeedTask task, String speedText) {
		super();

		this.task = task;
		this.text = speedText;
	}

	@Override
	public final void run() {
		this.task.fragment.speedText.setText(this.text);
	}

	private final String	text;
	private SpeedTask		task;
}
