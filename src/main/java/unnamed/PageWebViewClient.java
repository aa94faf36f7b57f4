/*
 * WebView client for WebPageFragment: it loads every link inside the same WebView and, when a page
 * finishes, asks the fragment's host to hide the loading progress.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
	PageWebViewClient(WebPageFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// host is null after onDetach, which hides the progress itself.
		if (this.fragment.host != null) {
			fragment.host.finishLoading();
		}
	}

	private WebPageFragment	fragment;
}
