package com.lanlaza.app.assetlibrary.player;

import android.net.Uri;

/**
 * A little class that holds a Uri and a seek position.
 */
public final class PreviewItem {
  private final Uri uri;
  private final long position;

  /**
   * Neither argument is checked, so a null Uri is stored as given.
   */
  public PreviewItem(Uri uri, long position) {
    this.uri = uri;
    this.position = position;
  }

  public Uri getUri() {
    return uri;
  }

  public long getPosition() {
    return position;
  }
}
