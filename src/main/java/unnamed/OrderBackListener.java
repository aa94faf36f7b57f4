/*
 * Title-bar back handler: closes any open plan or fee dialog, then passes the press to the
 * activity's back handling.
 */
package unnamed;

import android.view.View;

final class OrderBackListener implements View.OnClickListener {
	OrderBackListener(OrderFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.dismissDialogs();
		this.fragment.getActivity().onBackPressed();
	}

	private OrderFragment	fragment;
}
