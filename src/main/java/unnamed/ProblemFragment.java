/*
 * Screen with one text field, a clear button, a submit button and a link to a list page. The
 * field's text, focus and editor listeners are each built around this fragment. submit rejects
 * empty input with a message and otherwise hands the text to a ProblemCallback that onAttach gets
 * from the hosting QuavotorMainActivity. The callback shows a progress dialog and calls
 * verifyActiveCode on the activity's account service, or opens a WebPageFragment for the link. The
 * callback exists only between onAttach and onDetach, and the views only after onCreateView.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class ProblemFragment extends BaseFragment {
    private Button submitButton;
    private TextView orderListView;
    /**
     * Hidden when the view is created.
     */
    ImageView clearButton;
    EditText searchInput;
    /**
     * Set in onAttach and cleared in onDetach; submit and onClick dereference it, so they need the
     * fragment attached.
     */
    private ProblemCallback callback;

    protected final void submit() {
        String searchText = this.searchInput.getText().toString();
        // Empty text never reaches the callback, but whitespace-only text does, because isEmpty
        // checks only length.
        if (TextUtils.isEmpty(searchText)) {
            showMessage(getString(ResourceIds.StringIds.inputEmpty));
        } else {
            this.callback.submitText(searchText);
        }
    }

    @Override
    public final boolean hasBackButton() {
        return true;
    }

    public static ProblemFragment newInstance() {
        return new ProblemFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        View contentView = inflater.inflate(ResourceIds.LayoutIds.problemLayout, null);
        this.titleBar = (SkmTitleBar) contentView.findViewById(ResourceIds.ViewIds.titleBar);
        this.titleBar.setTitle(ResourceIds.StringIds.problemTitle);
        // Both title bar icons are hidden here.
        this.titleBar.hideLeftIcon();
        this.titleBar.hideRightIcon();
        this.clearButton = (ImageView) contentView.findViewById(ResourceIds.ViewIds.activateClearButton);
        this.clearButton.setOnClickListener(this);
        this.clearButton.setVisibility(View.GONE);
        this.searchInput = (EditText) contentView.findViewById(ResourceIds.ViewIds.searchInput);
        // Each listener is built around this fragment.
        this.searchInput.addTextChangedListener(new InputWatcher(this));
        this.searchInput.setOnFocusChangeListener(new FocusListener(this));
        this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
        this.submitButton = (Button) contentView.findViewById(ResourceIds.ViewIds.activateSubmitButton);
        this.submitButton.setOnClickListener(this);
        this.orderListView = (TextView) contentView.findViewById(ResourceIds.ViewIds.orderList);
        this.orderListView.setOnClickListener(this);
        return contentView;
    }

    /**
     * Registers this page as the activity's current page before the base onResume; the cast throws
     * ClassCastException if the host is not a QuavotorMainActivity.
     */
    @Override
    public final void onResume() {
        ((QuavotorMainActivity) getActivity()).setCurrentPage(this);
        super.onResume();
    }

    @Override
    public final void onClick(View view) {
        // Three separate checks rather than else-if; with distinct view ids a click matches at
        // most one.
        if (view.getId() == this.clearButton.getId()) {
            this.searchInput.setText("");
        }

        if (view.getId() == this.submitButton.getId()) {
            submit();
        }

        if (view.getId() == this.orderListView.getId()) {
            this.callback.openProblemList();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The cast requires a QuavotorMainActivity host; the callback is taken before the base
        // onAttach runs.
        this.callback = ((QuavotorMainActivity) activity).createActivateCallback();
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        // Dropping the callback releases the activity reference it holds.
        this.callback = null;
        super.onDetach();
    }

    /**
     * Bridges the fragment's actions to the activity; it holds the activity for as long as the
     * callback lives.
     */
    public static class ProblemCallback {
        public final QuavotorMainActivity activity;

        public ProblemCallback(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void submitText(String searchText) {
            // The progress dialog is shown before the request is issued, so it is up while the
            // request runs.
            QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(ResourceIds.StringIds.progressMessage));
            // Sends the entered text to the account service's verifyActiveCode.
            this.activity.accountService.verifyActiveCode(searchText);
        }

        public void openProblemList() {
            // Opens a web page fragment created with the value 12.
            WebPageFragment fragment = WebPageFragment.newInstance(12);
            this.activity.showPage(fragment);
        }
    }
}
