package com.lanbevia.runaengine.animation;

/**
 * The page turn of a two-page spread: the turned-over part is at most one page (half the view)
 * wide, as a single leaf of the spread is turned.
 */
public class BDBTwoCurlAnimationProvider extends BDBCurlAnimationProvider
{
  public BDBTwoCurlAnimationProvider(BDBBitmapManager bitmapManager, BDBAnimationProvider$onAnimationEndListener listener)
  {
    super(bitmapManager, listener);
  }

  @Override
  protected int backWidth(int x)
  {
    return Math.min(super.backWidth(x), width / 2);
  }
}
