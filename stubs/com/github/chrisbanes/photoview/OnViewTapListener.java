// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), an image view that is not served here:
// the callback of a single tap on the image.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
