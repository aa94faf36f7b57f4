/*
 * Nickname editing page shown inside QuavotorUserInfoActivity. onAttach gets a save callback from
 * the host, onCreateView wires the title bar, clear button, submit button and the helper
 * listeners, and onDetach drops the callback. A submit, from the button or the keyboard's Done
 * key, trims the input and checks it locally. Only a valid nickname reaches the callback, which
 * shows the host's loading indicator and asks the host's userService to change the nickname.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class NicknameFragment extends BaseFragment implements View.OnClickListener {
    ImageView clearButton;
    EditText nicknameEdit;
    private Button submitButton;
    private NicknameCallback callback;

    public NicknameFragment() {
    }

    /**
     * A null or empty nickname leaves the fragment without arguments, so getArguments() returns
     * null later.
     */
    public static NicknameFragment newInstance(String nickname) {
        NicknameFragment fragment = new NicknameFragment();
        if (!TextUtils.isEmpty(nickname)) {
            Bundle args = new Bundle();
            args.putString("nickname", nickname);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("nickname");
        }
    }

    /**
     * Registers this page as the host's current page. The host must be QuavotorUserInfoActivity,
     * or the cast throws.
     */
    public final void onResume() {
        super.onResume();
        ((QuavotorUserInfoActivity) this.getActivity()).currentPage = this;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page's views are built here and reached by id; the helper listeners read clearButton
        // and nicknameEdit through this fragment.
        View rootView = inflater.inflate(ResourceIds.LayoutIds.nicknameLayout, null);
        this.titleBar = (SkmTitleBar) rootView.findViewById(ResourceIds.ViewIds.titleBar);
        this.titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new NicknameBackListener(this));
        this.titleBar.setTitle(ResourceIds.StringIds.nicknameTitle);
        this.titleBar.hideRightIcon();
        this.clearButton = (ImageView) rootView.findViewById(ResourceIds.ViewIds.nicknameClear);
        this.clearButton.setOnClickListener(this);
        this.submitButton = (Button) rootView.findViewById(ResourceIds.ViewIds.nicknameSubmit);
        this.submitButton.setOnClickListener(this);
        this.nicknameEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.nicknameEdit);
        // The watcher and focus listener together keep the clear button visible only while the
        // field has text and focus.
        this.nicknameEdit.addTextChangedListener(new ClearButtonWatcher(this));
        this.nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
        this.nicknameEdit.setOnEditorActionListener(new NicknameEditorActionListener(this));
        return rootView;
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be QuavotorUserInfoActivity; a cast failure is rethrown as a
            // ClassCastException whose message starts with the activity's text.
            this.callback = ((QuavotorUserInfoActivity) activity).createNicknameCallback();
        } catch (ClassCastException e) {
            throw new ClassCastException(new StringBuilder(String.valueOf(activity.toString())).append(" must implement OnFragmentInteractionListener").toString());
        }
    }

    public final void onDetach() {
        super.onDetach();
        // The callback is null from here until the next attach, so submit must only run while the
        // fragment is attached.
        this.callback = null;
    }

    public final void onClick(View v) {
        int id = v.getId();
        // The two checks are separate ifs, not an else chain: a tap on the clear button empties
        // the field and hides the button.
        if (id == this.clearButton.getId()) {
            this.nicknameEdit.setText("");
            this.clearButton.setVisibility(View.GONE);
        }
        if (id == this.submitButton.getId()) {
            this.submit();
        }
    }

    /**
     * Checks run in order and the first failure shows its message in the title: empty, then inner
     * space, then longer than 15 characters. Example: "  Tom  " trims to "Tom" and is saved; "Tom
     * Lee" fails the space check; a 16-character name fails the length check.
     */
    public final void submit() {
        String nickname = this.nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            this.setTitleText(this.getString(ResourceIds.StringIds.nicknameEmpty));
        } else if (nickname.contains(" ")) {
            this.setTitleText(this.getString(ResourceIds.StringIds.nicknameHasSpace));
        } else if (nickname.length() > 15) {
            this.setTitleText(this.getString(ResourceIds.StringIds.nicknameTooLong));
        } else {
            this.callback.saveNickname(nickname);
        }
    }

    public final boolean hasBackButton() {
        return false;
    }

    public static class NicknameCallback {
        public final QuavotorUserInfoActivity activity;

        public NicknameCallback(QuavotorUserInfoActivity activity) {
            this.activity = activity;
        }

        public void saveNickname(String nickname) {
            // The loading indicator is shown before the request starts.
            this.activity.showLoading("");
            this.activity.userService.modifyNickname(nickname);
        }
    }
}
