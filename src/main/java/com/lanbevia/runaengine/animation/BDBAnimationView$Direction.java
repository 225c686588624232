/*
 * Lists the four scroll directions, each flagged as horizontal (left and right) or vertical (up
 * and down).
 */
package com.lanbevia.runaengine.animation;

public enum BDBAnimationView$Direction
{
  leftToRight(true), rightToLeft(true), up(false), down(false);

  /**
   * True only for leftToRight and rightToLeft.
   */
  public final boolean IsHorizontal;

  private BDBAnimationView$Direction(boolean isHorizontal)
  {
    this.IsHorizontal = isHorizontal;
  }
}
