/*
 * Closes the update page by finishing its activity; UpdateFragment attaches it only for non-forced
 * updates.
 */
package unnamed;

import android.view.View;

final class UpdateCloseClickListener implements View.OnClickListener {
    private UpdateFragment fragment;

    UpdateCloseClickListener(UpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
