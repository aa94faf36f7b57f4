/*
 * Handles taps in the pay channel list, like the grid handler. It records the tapped row as the
 * adapter's selection and invalidates the adapter so every row redraws its selected state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	private PayOrderFragment fragment;

	ListItemClickListener(final PayOrderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(final android.widget.AdapterView<?> parent, final View view,
			final int index, final long id) {
		this.fragment.payAdapter.setSelectedIndex(index);
		((PayChannelAdapter) this.fragment.payAdapter).notifyDataSetInvalidated();
	}
}
