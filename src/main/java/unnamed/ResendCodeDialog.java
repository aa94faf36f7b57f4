/*
 * Restarts the login screen's send-code countdown when this dialog's own countdown finishes.
 */
package unnamed;

final class ResendCodeDialog extends CountdownDialog {

	private PhoneCodeLoginFragment fragment;

	ResendCodeDialog(final PhoneCodeLoginFragment arg) {
		this.fragment = arg;
	}

	@Override
	public final void onCountdownFinished() {
		this.fragment.startCountdown();
	}
}
