/*
 * Downloads an avatar image over HTTP on a background thread, saves it to the given file, then
 * posts an AvatarUpdater to the UI thread to show it. UserInfoFragment starts it on a new Thread
 * only when the cached file is missing. The constructor reads the fragment's activity, so it must
 * run while the fragment is attached.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class AvatarDownloader implements Runnable {
  final UserInfoFragment owner;
  private final Activity activity;
  private final String url;
  private final File targetFile;

  AvatarDownloader(UserInfoFragment owner, String url, File targetFile) {
    this.owner = owner;
    this.activity = owner.getActivity();
    this.url = url;
    this.targetFile = targetFile;
  }

  @Override
  public final void run() {
    try {
      HttpClient httpClient = new DefaultHttpClient();
      HttpGet httpGet = new HttpGet(this.url);
      HttpResponse response = httpClient.execute(httpGet);
      // Only a 200 response writes the file and updates the view; any other status ends the run
      // quietly and leaves the view as it was.
      if (response.getStatusLine().getStatusCode() == 200) {
        InputStream inputStream = response.getEntity().getContent();
        FileOutputStream fileOutputStream = new FileOutputStream(this.targetFile);
        try {
          byte[] buffer = new byte[1024];
          int byteCount;
          while ((byteCount = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, byteCount);
          }
        } finally {
          // Both streams close even when a read or write throws; the IOException then reaches the
          // catch below and the UI post is skipped.
          fileOutputStream.close();
          inputStream.close();
        }
        // The image view may only be touched on the UI thread, hence the post through the
        // activity, kept from the start since the page may have left it by now.
        this.activity.runOnUiThread(new AvatarUpdater(this, this.targetFile));
      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
