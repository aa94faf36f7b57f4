/*
 * Shows the new and current version numbers, each followed by an orange-coloured version name,
 * with buttons to update now or later. When the SDK's new-version data has forceUpdate equal to 1,
 * the close icon is not added and the later button is disabled, leaving only the update action.
 * Tapping update passes the configured update URL to UpdateController, obtained from the activity
 * in onAttach and dropped in onDetach.
 */
package unnamed;

import com.quavotor.android.R;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class UpdateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and nulled in onDetach; onClick relies on it.
     */
    private UpdateController controller;

    private Button actionButton;

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    public static class UpdateController {
        public final QuavotorMainActivity activity;

        public UpdateController(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        /**
         * If a task already exists in state 10, this posts message 32 with that task's file path
         * to the activity's download handler. Otherwise a new DownloadTask for the URL replaces
         * the field, the progress page is shown, and the task runs on a new thread.
         */
        public void downloadUpdate(String url) {
            if (activity.downloadTask != null && activity.downloadTask.getState() == 10) {
                String filePath = activity.downloadTask.getFilePath();
                Message msg = activity.downloadHandler.obtainMessage(32);
                msg.obj = filePath; activity.downloadHandler.sendMessage(msg);
            } else {
                // DownloadTask is an inner class of the activity, hence the activity.new form.
                activity.downloadTask = activity.new DownloadTask(url);
                DownloadProgressPage page = new DownloadProgressPage();
                activity.showPage(page);
                new Thread(activity.downloadTask).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.skm_dialog_update, null);
        titleBar = (SkmTitleBar)view.findViewById(R.id.skm_title_bar);
        // Both icons start hidden; the next check decides whether a close icon is added on the
        // right.
        titleBar.setTitle(R.string.skm_str_title_version_update); titleBar.hideLeftIcon();
        titleBar.hideRightIcon();

        InitConfig accessToken = QuavotorSDK.getInstance().getAccessToken();
        // Any value other than 1 counts as optional and gets a close icon that finishes the
        // activity.
        if (accessToken.getNewVersion().getForceUpdate() != 1) {
            titleBar.setRightIcon(R.drawable.quavotor_sdk_icon_close, new UpdateCloseClickListener(this));
        }

        TextView newVersionView = (TextView)view.findViewById(R.id.skm_txt_new_version);
        String newVersionText = view.getResources().getString(R.string.skm_str_version_new);
        newVersionText = newVersionText + " " + accessToken.getNewVersion().getVersionName();
        SpannableStringBuilder newVersionStyle = new SpannableStringBuilder(newVersionText);
        // Colours from the first occurrence of the version name to the end of the string. If the
        // name also appears in the prefix text, more of the string gets coloured.
        newVersionStyle.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.quavotor_txt_orange)),
                newVersionText.indexOf(String.valueOf(accessToken.getNewVersion().getVersionName())), newVersionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newVersionView.setText(newVersionStyle);
        TextView currentVersionView = (TextView)view.findViewById(R.id.skm_txt_cur_version);
        String currentVersion = QuavotorGiftActivity.ApiClient.getVersionName(getActivity());
        String currentVersionText = view.getResources().getString(R.string.skm_str_version_curr);
        currentVersionText = currentVersionText + " " + currentVersion; SpannableStringBuilder currentVersionStyle = new SpannableStringBuilder(currentVersionText);
        // The text ends with currentVersion, so indexOf always finds it; a null version becomes
        // "null" both in the text and through String.valueOf, and still matches.
        currentVersionStyle.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.quavotor_txt_orange)),
                currentVersionText.indexOf(String.valueOf(currentVersion)), currentVersionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentVersionView.setText(currentVersionStyle);

        Button gotItButton = (Button)view.findViewById(R.id.skm_btn_update_later);
        // The config is read again; a forced update keeps the later button visible but disabled.
        if (QuavotorSDK.getInstance().getAccessToken().getNewVersion().getForceUpdate() != 1) {
            gotItButton.setOnClickListener(new UpdateLaterClickListener(this));
        } else {
            gotItButton.setEnabled(false);
        }
        actionButton = (Button)view.findViewById(R.id.skm_btn_update_now);
        actionButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a QuavotorMainActivity, or the cast throws ClassCastException.
        controller = ((QuavotorMainActivity) activity).createUpdateCallback();
    }

    @Override
    public void onDetach() {
        controller = null; super.onDetach();
    }

    @Override
    public void onResume() {
        ((QuavotorMainActivity) getActivity()).setCurrentPage(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only the update-now button is routed here; the later and close buttons have their own
        // listeners.
        if (v.getId() == actionButton.getId()) {
            InitConfig accessToken = QuavotorSDK.getInstance().getAccessToken();
            String url = accessToken.getNewVersion().getUpdateUrl();
            // The URL is used only when a new download task is created.
            controller.downloadUpdate(url);
        }
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }
}
