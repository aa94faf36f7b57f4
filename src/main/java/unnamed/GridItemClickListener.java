/*
 * Handles taps in the pay channel grid. It stores the tapped position as the adapter's selection,
 * then invalidates the adapter so the grid redraws with the new choice.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

	private PayOrderFragment fragment;

	GridItemClickListener(final PayOrderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(final AdapterView parent, final View view, final int index,
			final long id) {
		this.fragment.payAdapter.setSelectedIndex(index);
		((PayChannelAdapter) this.fragment.payAdapter).notifyDataSetInvalidated();
	}
}
