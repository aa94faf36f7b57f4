/*
 * Click handler that makes the GenderFragment's host activity run its normal back-press handling.
 */
package unnamed;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private GenderFragment fragment;

    BackButtonListener(GenderFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
