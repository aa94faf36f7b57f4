/*
 * Sends a tap on the HTML detail screen's close icon to the host activity's onBackPressed.
 */
package unnamed;

import android.view.View;

final class HtmlBackClickListener implements View.OnClickListener {

	private HtmlDetailFragment fragment;

	HtmlBackClickListener(final HtmlDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(final View view) {
		this.fragment.getActivity().onBackPressed();
	}
}
