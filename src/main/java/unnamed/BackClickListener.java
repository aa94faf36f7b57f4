package unnamed;

import android.view.View;

/**
 * Title-bar back icon: forwards to the activity's normal Back handling.
 */
final class BackClickListener implements View.OnClickListener {

	private PayOrderFragment fragment;

	BackClickListener(final PayOrderFragment arg) {
		this.fragment = arg;
	}

	public final void onClick(final View arg3) {
		this.fragment.getActivity().onBackPressed();
	}
}
