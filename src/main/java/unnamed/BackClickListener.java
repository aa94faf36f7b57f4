/*
 * Sends a tap on the pay order screen's back icon to the host activity's onBackPressed.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private PayOrderFragment fragment;

	BackClickListener(final PayOrderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(final View view) {
		this.fragment.getActivity().onBackPressed();
	}
}
