/*
 * Shows a web page or HTML text in a WebView under a title bar. The "tag" argument picks the mode:
 * 11 shows the agreement title and, on attach, has the host request the user agreement, and any
 * other value requests active info instead. Both requests show a loading dialog, which
 * PageWebViewClient hides when a page finishes and onDetach also hides. Content arrives through
 * loadUrl, and onResume hands this fragment to the activity through setCurrentPage.
 */
package unnamed;

import unnamed.ResourceIds.*;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class WebPageFragment extends BaseFragment implements View.OnKeyListener {
	public WebPageFragment() {
		super();
	}

	/**
	 * Arguments are required: onCreate and onAttach read "tag" from getArguments without a null
	 * check.
	 */
	public static WebPageFragment newInstance(int id) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle args = new Bundle();
		args.putInt("tag", id);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getArguments().getInt("tag");
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must be a QuavotorMainActivity or this cast throws; onAttach runs before
		// onCreate, so the type is read from the arguments here.
		this.host = ((QuavotorMainActivity) activity).createActiveInfoCallback();
		this.type = getArguments().getInt("tag");

		if (this.type == 11) {
			this.host.enterPage();
		} else {
			this.host.leavePage();
		}
	}

	@Override
	public final void onDetach() {
		// Hides a loading dialog still showing if the fragment leaves before a page finished;
		// clearing host then stops the WebView client from calling it.
		if (this.host != null) {
			this.host.finishLoading();
		}

		this.host = null;
		super.onDetach();
	}

	@Override
	public final View onCreateView(LayoutInflater lInflater,
			@Nullable ViewGroup container, @Nullable Bundle parcelable) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		View view = lInflater.inflate(LayoutIds.webPageLayout, null);

		this.titleBar = (SkmTitleBar) view.findViewById(ViewIds.titleBar);
		titleBar.setLeftIcon(DrawableIds.backIcon, new WebPageBackClickListener(this));
		titleBar.hideRightIcon();
		if (this.type == 11) {
			titleBar.setTitle(StringIds.agreementTitle);
		} else {
			titleBar.setTitle(StringIds.webPageTitle);
		}

		this.webView = (WebView) view.findViewById(ViewIds.webView);
		webView.setWebViewClient(new PageWebViewClient(this));
		// Lets page script open windows without a user gesture, allows file access and enables DOM
		// storage.
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setAllowFileAccess(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.setOnKeyListener(this);

		return view;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		((QuavotorMainActivity) getActivity()).setCurrentPage(this);
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean retval = false;
		// Key code 4 is the back key; it is consumed only while the WebView has history, otherwise
		// the activity handles back. Its down and up both come here: only the up goes back.
		if (keyCode == 4 && webView.canGoBack()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				webView.goBack();
			}
			retval = true;
		}

		return retval;
	}

	/**
	 * Text starting with "http", which includes "https", loads as a URL; anything else is treated
	 * as HTML markup with an empty base URL and UTF-8 encoding. Needs onCreateView to have run and
	 * non-null input.
	 */
	public final void loadUrl(String data) {
		if (data.startsWith("http")) {
			webView.loadUrl(data);
		} else {
			webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		}
	}

	/**
	 * Connects the fragment to QuavotorMainActivity's account service and its static progress
	 * helpers.
	 */
	public static class WebHost {
		public WebHost(QuavotorMainActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * enterPage and leavePage differ only in which request they make; both then show the
		 * loading dialog.
		 */
		public void enterPage() {
			activity.accountService.requestUserAgreement();
			QuavotorMainActivity.showProgressDialog(activity, activity.getString(StringIds.loadingMessage));
		}

		public void finishLoading() {
			QuavotorMainActivity.hideProgress(activity);
		}

		public void leavePage() {
			activity.accountService.requestActiveInfo();
			QuavotorMainActivity.showProgressDialog(activity, activity.getString(StringIds.loadingMessage));
		}

		public final QuavotorMainActivity	activity;
	}

	@Override
	public final boolean hasBackButton() {
		return false;
	}

	WebHost			host;
	private WebView			webView;
	private int				type;
}
