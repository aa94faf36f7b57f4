/*
 * Shows or hides the pay order screen's detail rows when the detail panel is tapped. The price,
 * amount and fee rows and the expand icon change together, and the arrow icon switches between its
 * collapsed and expanded images to match.
 */
package unnamed;

import android.view.View;

import unnamed.ResourceIds.DrawableIds;

final class DetailToggleClickListener implements View.OnClickListener {
	
	private PayOrderFragment fragment;
	
	DetailToggleClickListener(final PayOrderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(final View view) {
		// The price view's visibility stands for the state of the whole panel. Each hidden view
		// ends up GONE, so it takes no layout space and the panel shrinks.
		if (this.fragment.priceView.getVisibility() == View.VISIBLE) {
			this.fragment.feeView.setVisibility(View.INVISIBLE);
			this.fragment.feeView.setVisibility(View.GONE);
			this.fragment.feeView.invalidate();
			this.fragment.expandIcon.setVisibility(View.INVISIBLE);
			this.fragment.expandIcon.setVisibility(View.GONE);
			this.fragment.expandIcon.invalidate();
			this.fragment.amountView.setVisibility(View.INVISIBLE);
			this.fragment.amountView.setVisibility(View.GONE);
			this.fragment.amountView.invalidate();
			this.fragment.priceView.setVisibility(View.INVISIBLE);
			this.fragment.priceView.setVisibility(View.GONE);
			this.fragment.priceView.invalidate();
			this.fragment.detailPanel.invalidate();
			this.fragment.arrowIcon.setImageResource(DrawableIds.ic_arrow_collapsed);
			return;
		}
		// The panel was collapsed, so show all four views again and redraw it.
		this.fragment.priceView.setVisibility(View.VISIBLE);
		this.fragment.amountView.setVisibility(View.VISIBLE);
		this.fragment.expandIcon.setVisibility(View.VISIBLE);
		this.fragment.feeView.setVisibility(View.VISIBLE);
		this.fragment.detailPanel.invalidate();
		this.fragment.arrowIcon.setImageResource(DrawableIds.ic_arrow_expanded);
	}
}
