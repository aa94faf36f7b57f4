/*
 * Back icon for WebPageFragment's title bar; passes the tap to the activity's normal back
 * handling.
 */
package unnamed;

import android.view.View;

final class WebPageBackClickListener implements View.OnClickListener {
	WebPageBackClickListener(WebPageFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.getActivity().onBackPressed();
	}

	private WebPageFragment		fragment;
}
