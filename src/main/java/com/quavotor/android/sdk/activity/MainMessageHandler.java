/*
 * Drives the download progress page from handler messages. msg.what picks the step: start the
 * download, advance progress, install the finished file or report a failure. Messages are acted on
 * only while the main activity's currentPage is a DownloadProgressPage. Otherwise, and for any
 * unknown what code, they are dropped and nothing changes.
 */
package com.quavotor.android.sdk.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

import unnamed.DownloadProgressPage;
import unnamed.ResourceIds;

final class MainMessageHandler extends Handler {
    private QuavotorMainActivity activity;

    MainMessageHandler(QuavotorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.currentPage != null) {
            if (this.activity.currentPage instanceof DownloadProgressPage) {
                DownloadProgressPage agreementPage = (DownloadProgressPage) this.activity.currentPage;
                switch (msg.what) {
                    // 30 starts the download. obj must be an Integer holding the total, which
                    // becomes the progress maximum.
                    case 30:
                        agreementPage.setTitle(ResourceIds.StringIds.downloadTitle);
                        agreementPage.setMaxProgress(((Integer) msg.obj).intValue());
                        return;
                    case 31:
                        // 31 carries the current progress in arg1, measured against the maximum
                        // set by message 30.
                        agreementPage.setProgress(msg.arg1);
                        return;
                    case 32:
                        // 32 carries the downloaded file's path in obj. The path is wrapped as a
                        // file Uri and handed to installApk.
                        Uri fileUri = Uri.fromFile(new File((String) msg.obj));
                        QuavotorMainActivity.installApk(this.activity, fileUri);
                        return;
                    case 33:
                        String filePath = (String) msg.obj;
                        // 33 removes the partial file when obj holds a path. It then shows the
                        // download failed text and finishes the activity.
                        if (!TextUtils.isEmpty(filePath)) {
                            new File(filePath).delete();
                        }
                        agreementPage.showMessage(this.activity.getString(ResourceIds.StringIds.downloadFailed));
                        this.activity.finish();
                        return;
                    case 34:
                        // 34 shows the string in obj as the message, then finishes the activity.
                        String errorText = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorText)) {
                            new File(errorText).delete();
                        }
                        agreementPage.showMessage(errorText);
                        this.activity.finish();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
