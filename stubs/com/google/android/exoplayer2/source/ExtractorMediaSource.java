// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource. Nothing is
// loaded or decoded: every source plays as a silent clip of CLIP_DURATION_MS.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    public static final long CLIP_DURATION_MS = 30000;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
    }

    @Override
    public long getDurationMs() {
        return CLIP_DURATION_MS;
    }
}
