/*
 * Shows a running download's progress and speed. onCreateView inflates the page, hooks the cancel
 * button to a ShowDialogListener and gets a DownloadCancelCallback from the host
 * QuavotorMainActivity. While the page is resumed, a Timer runs a SpeedTask once a second,
 * starting after one second, and onPause cancels it. The downloader drives the page through
 * setTitle, setMaxProgress and setProgress; setProgress also stores the byte count in totalBytes.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.Timer;

/**
 * Progress page of the version update download: title bar (where a failure is told), title, progress
 * bar, speed and size, and a cancel button that asks before the download is stopped.
 */
public final class DownloadProgressPage extends BaseFragment {
    int totalBytes;
    int lastBytes;
    TextView speedText;
    AlertDialog dialog;
    DownloadCancelCallback cancelHandler;

    private TextView titleText;
    private TextView totalText;
    private ProgressBar progressBar;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skm_fg_load_update, null);
        this.titleBar = (SkmTitleBar) view.findViewById(R.id.skm_title_bar);
        this.titleBar.setTitle(R.string.skm_str_title_version_update);
        this.titleBar.hideLeftIcon();
        this.titleBar.hideRightIcon();
        this.titleText = (TextView) view.findViewById(R.id.skm_txt_download_title);
        this.progressBar = (ProgressBar) view.findViewById(R.id.skm_prog_download);
        this.speedText = (TextView) view.findViewById(R.id.skm_txt_download_speed);
        this.totalText = (TextView) view.findViewById(R.id.skm_txt_download_total);
        view.findViewById(R.id.skm_btn_update_cancel).setOnClickListener(new ShowDialogListener(this));
        // Assumes the host is a QuavotorMainActivity; under any other activity this cast throws
        // ClassCastException.
        this.cancelHandler = ((QuavotorMainActivity) getActivity()).createDownloadCancelCallback();
        return view;
    }

    @Override
    public void onResume() {
        ((QuavotorMainActivity) getActivity()).setCurrentPage(this);
        super.onResume();
        // A cancelled Timer accepts no new tasks, so each resume builds a fresh one after onPause
        // cancelled the old one.
        this.timer = new Timer();
        this.timer.schedule(new SpeedTask(this), 1000, 1000);
    }

    @Override
    public void onPause() {
        this.timer.cancel();
        super.onPause();
    }

    public final void setTitle(int titleId) {
        this.titleText.setText(titleId);
    }

    public final void setMaxProgress(int max) {
        this.progressBar.setMax(max);
        // Integer division by 1024 truncates: 2,560,000 gives "2500KB", and any max under 1024
        // gives "0KB".
        this.totalText.setText(String.format("%dKB", max / 1024));
    }

    public final void setProgress(int progress) {
        // The raw count is kept in totalBytes as well as on the bar, so code outside the view can
        // read it.
        this.totalBytes = progress;
        this.progressBar.setProgress(progress);
    }

    @Override
    public boolean hasBackButton() {
        // Back is held while the download runs; the cancel button stops it.
        return true;
    }

    public static final class DownloadCancelCallback {
        private final QuavotorMainActivity activity;

        public DownloadCancelCallback(QuavotorMainActivity activity) {
            this.activity = activity;
        }

        public void cancelDownload() {
            // When the activity has no download task, the call does nothing.
            if (this.activity.downloadTask != null) {
                this.activity.downloadTask.cancel();
            }
        }
    }
}
