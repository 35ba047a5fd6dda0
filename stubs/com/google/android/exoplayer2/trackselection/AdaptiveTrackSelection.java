// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory {
        /**
         * The bandwidth meter is ignored, and no adaptive bitrate selection happens.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
