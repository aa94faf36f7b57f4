/*
 * Handles a pick in OrderFragment's plan dialog: shows the name, stores the index into the
 * filtered plans, recomputes fees, then closes the dialog so the next open rebuilds with this
 * index checked.
 */
package unnamed;

import android.content.DialogInterface;

final class PlanChoiceListener implements DialogInterface.OnClickListener {
	PlanChoiceListener(OrderFragment fragment, String[] items) {
		super();

		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String item = items[which];
		if (this.fragment.planText != null) {
			this.fragment.planText.setText(item);
		}

		this.fragment.planIndex = which;
		this.fragment.refreshFees();
		this.fragment.dismissDialogs();
	}

	private OrderFragment	fragment;
	private final String[]	items;
}
