/*
 * Finishes the activity when the later button is tapped; UpdateFragment attaches this only for
 * non-forced updates.
 */
package unnamed;

import android.view.View;

final class UpdateLaterClickListener implements View.OnClickListener {
    private UpdateFragment fragment;

    UpdateLaterClickListener(UpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
