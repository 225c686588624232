package com.lanbevia

/** The DRM a book comes with (Purchase.drmType); 0 is none. */
class DrmManager {
    companion object {
        const val DRM_TYPE_UNDRM = 1
        const val DRM_TYPE_KPC = 2
        const val DRM_TYPE_LWD = 3
        const val DRM_TYPE_OPENS = 4
    }
}
