package unnamed;

import android.view.View;

final class GiftBackClickListener implements View.OnClickListener {
    private GiftFragment fragment;

    GiftBackClickListener(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Finishes the whole activity, not just this page.
        fragment.getActivity().finish();
    }
}
