/*
 * Shows an HTML string, passed in as an argument, as styled text under a title bar. The title bar
 * has no left icon; its right icon goes back. newInstance stores the string under "desc", onCreate
 * reads it back into htmlContent, and onCreateView renders it with Html.fromHtml.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavotor.android.sdk.view.SkmTitleBar;

import unnamed.ResourceIds.DrawableIds;
import unnamed.ResourceIds.LayoutIds;
import unnamed.ResourceIds.StringIds;
import unnamed.ResourceIds.ViewIds;

public final class HtmlDetailFragment extends BaseFragment {

	private String htmlContent;

	/**
	 * The key "desc" must match the one onCreate reads. Otherwise htmlContent stays null.
	 */
	public static HtmlDetailFragment newInstance(final String html) {
		final HtmlDetailFragment htmlFragment = new HtmlDetailFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("desc", html);
		htmlFragment.setArguments(bundle);
		return htmlFragment;
	}

	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = this.getArguments();
		if(args != null) this.htmlContent = args.getString("desc");
	}

	@Nullable
	@Override
	public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		// The view is inflated through the host activity's inflater with no parent, so layout_*
		// attributes on the root are not applied against the container.
		final View root = this.getActivity().getLayoutInflater()
				.inflate(LayoutIds.fragment_html_detail, null);
		final SkmTitleBar titleBar = root.findViewById(ViewIds.title_bar);
		titleBar.setTitle(StringIds.html_detail_title);
		titleBar.hideLeftIcon();
		// The close icon works like a back button: HtmlBackClickListener calls the activity's
		// onBackPressed.
		titleBar.setRightIcon(DrawableIds.ic_close, new HtmlBackClickListener(HtmlDetailFragment
				.this));
		final TextView contentView = (TextView) root.findViewById(ViewIds.html_content_text);
		// Html.fromHtml turns the markup into styled spans before the text is set.
		contentView.setText(Html.fromHtml(this.htmlContent));
		return root;
	}

	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean hasBackButton() {
		return false;
	}
}
