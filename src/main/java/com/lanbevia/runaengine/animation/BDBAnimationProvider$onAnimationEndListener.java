package com.lanbevia.runaengine.animation;

/**
 * Told when an animated page turn has reached its end.
 */
public interface BDBAnimationProvider$onAnimationEndListener
{
  void onAnimated();
}
