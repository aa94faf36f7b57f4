/*
 * Opens a confirmation dialog on DownloadProgressPage. The dialog is built once and kept in the
 * page's dialog field; its positive button cancels the download through ConfirmClickListener,
 * while the negative button only closes it.
 */
package unnamed;

import unnamed.ResourceIds.*;
import android.app.AlertDialog;
import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
	ShowDialogListener(DownloadProgressPage fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (this.fragment.dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
			builder.setTitle(StringIds.dialogTitle);
			builder.setPositiveButton(StringIds.positiveText, new ConfirmClickListener(this));
			builder.setNegativeButton(StringIds.cancelText, null);

			this.fragment.dialog = builder.create();
		}

		this.fragment.dialog.show();
	}

	DownloadProgressPage		fragment;
}
