package com.lanbevia.runaengine.animation;

/**
 * A view that shows page-turn animations drawn from the bitmaps of a BDBBitmapManager.
 */
public interface BDBIAnimationView
{
}
