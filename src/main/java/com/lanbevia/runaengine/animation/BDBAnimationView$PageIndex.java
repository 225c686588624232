/*
 * Orders the three page slots as previous, current and next, and steps between neighbours,
 * returning null past either end.
 */
package com.lanbevia.runaengine.animation;

public enum BDBAnimationView$PageIndex
{
  previous, current, next;

  private BDBAnimationView$PageIndex()
  {
  }

  /**
   * Ordinal 0 gives current and ordinal 1 falls through to next, so next.getNext() is null.
   */
  public final BDBAnimationView$PageIndex getNext()
  {
    switch (this.ordinal())
    {
    default:
      return null;
    case 0:
      return current;
    case 1:
    }
    return next;
  }

  /**
   * Ordinal 2 falls through to current and ordinal 0 hits default, so previous.getPrevious() is
   * null.
   */
  public final BDBAnimationView$PageIndex getPrevious()
  {
    switch (this.ordinal())
    {
    default:
      return null;
    case 1:
      return previous;
    case 2:
    }
    return current;
  }
}
