// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (a type the wrappers name only).
package com.google.android.exoplayer2;

public final class Timeline {
}
