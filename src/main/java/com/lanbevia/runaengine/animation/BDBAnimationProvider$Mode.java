package com.lanbevia.runaengine.animation;

/**
 * State of a page-turn provider. Auto modes advance by themselves on every frame.
 */
public enum BDBAnimationProvider$Mode
{
  NoScrolling(false), ManualScrolling(false), AnimatedScrollingForward(true), AnimatedScrollingBackward(true);

  public final boolean Auto;

  private BDBAnimationProvider$Mode(boolean auto)
  {
    this.Auto = auto;
  }
}
