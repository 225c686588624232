package com.quavolio.ebook.fourth.ui.viewer.audio;

import android.media.audiofx.Visualizer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's Visualizer shadow leaves the capture-size range, a native of the platform, to
 * return nothing; the audio player's service reads it when it sets up its sound bars.
 */
@Implements(Visualizer.class)
public class ShadowVisualizerRange extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }
}
