/*
 * Handles a pick in the feedback type dialog: it writes the matching type text into the fragment's
 * typeEdit, sets typeCode, puts the picked name on the selector and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class QuestionTypeListener implements DialogInterface.OnClickListener {

	private FeedbackFragment owner;

	QuestionTypeListener(
			FeedbackFragment feedbackFragment) {
		this.owner = feedbackFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indices 0 to 4 map to codes 24 down to 20; the third item (2) gives 22. Any other index
		// changes neither typeEdit nor typeCode.
		switch (which) {
		case 0:
			owner.typeEdit.setText(ResourceIds.StringIds.questionType1);
			owner.typeCode = 24;
			break;
		case 1:
			owner.typeEdit.setText(ResourceIds.StringIds.questionType2);
			owner.typeCode = 23;
			break;
		case 2:
			owner.typeEdit.setText(ResourceIds.StringIds.questionType3);
			owner.typeCode = 22;
			break;
		case 3:
			owner.typeEdit.setText(ResourceIds.StringIds.questionType4);
			owner.typeCode = 21;
			break;
		case 4:
			owner.typeEdit.setText(ResourceIds.StringIds.questionType5);
			owner.typeCode = 20;
			break;
		default:
			break;
		}
		owner.typeSelector.setText(owner.typeNames[which]);
		dialog.dismiss();
	}
	
}
