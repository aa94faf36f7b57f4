/*
 * Handles a pick in the fee dialog built by OrderFragment.buildFeeDialog. It writes the chosen
 * label into the fee text, stores its position as feeIndex for submission, then closes the
 * fragment's dialogs.
 */
package unnamed;

import android.content.DialogInterface;

final class FeeChoiceListener implements DialogInterface.OnClickListener {
	FeeChoiceListener(OrderFragment fragment, String[] items) {
		super();

		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String fee = items[which];
		fragment.feeText.setText(fee);
		fragment.feeIndex = which;
		fragment.dismissDialogs();
	}

	private final String[] items;
	private OrderFragment fragment;
}
