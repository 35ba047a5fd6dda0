// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.LoopingMediaSource: repeats its
// child without end.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public long getDurationMs() {
        return childSource.getDurationMs();
    }
}
