// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource: what the
// stand-in player needs of a source, its length.
package com.google.android.exoplayer2.source;

public interface MediaSource {
    long getDurationMs();
}
