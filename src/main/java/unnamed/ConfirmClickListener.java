package unnamed;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(final ShowDialogListener listener) {
		super();
		this.parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reached only through the positive button; the cancel handler lives on the fragment, not
		// on this listener.
		this.parent.fragment.cancelHandler.cancelDownload();
	}

	private ShowDialogListener		parent;
}
