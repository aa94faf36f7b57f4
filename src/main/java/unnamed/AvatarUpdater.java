/*
 * Runs on the UI thread after AvatarDownloader has saved the file, decoding it and setting the
 * bitmap on the owning fragment's avatar view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class AvatarUpdater implements Runnable {
  private AvatarDownloader downloader;
  private final File avatarFile;

  AvatarUpdater(AvatarDownloader downloader, File avatarFile) {
    this.downloader = downloader;
    this.avatarFile = avatarFile;
  }

  @Override
  public final void run() {
    // decodeFile yields null for an unreadable image, and that null clears the view.
    Bitmap bitmap = BitmapFactory.decodeFile(this.avatarFile.getAbsolutePath());
    this.downloader.owner.avatarView.setImageBitmap(bitmap);
  }
}
