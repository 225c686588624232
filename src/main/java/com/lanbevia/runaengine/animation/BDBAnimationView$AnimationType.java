/*
 * Selects which page-turn animation provider the view builds; none and slide build no provider.
 */
package com.lanbevia.runaengine.animation;

public enum BDBAnimationView$AnimationType
{
  none, curl, twocurl, slide;

  private BDBAnimationView$AnimationType()
  {
  }
}
