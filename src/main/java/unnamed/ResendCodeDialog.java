package unnamed;

/**
 * When the dialog's countdown finishes, the login screen starts its resend countdown.
 */
final class ResendCodeDialog extends CountdownDialog {

	private LoginFragment fragment;

	ResendCodeDialog(final LoginFragment arg) {
		this.fragment = arg;
	}

	@Override
	public final void onCountdownFinished() {
		this.fragment.startCountdown();
	}
}
