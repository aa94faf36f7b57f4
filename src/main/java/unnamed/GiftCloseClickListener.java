package unnamed;

import android.view.View;

final class GiftCloseClickListener implements View.OnClickListener {
    private GiftFragment fragment;

    GiftCloseClickListener(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Closes the activity, the same as the title-bar close icon.
        fragment.getActivity().finish();
    }
}
