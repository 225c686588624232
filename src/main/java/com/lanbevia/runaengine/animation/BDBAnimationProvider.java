package com.lanbevia.runaengine.animation;

import android.graphics.Canvas;

/**
 * Drives one page turn over the three page bitmaps (previous, current, next): a fold position
 * that follows the finger (manual) or moves by itself to the end (animated), and draws the
 * pages for that position. The end listener is told once an animated turn has finished.
 */
public abstract class BDBAnimationProvider
{
  protected final BDBBitmapManager bitmapManager;
  protected final BDBAnimationProvider$onAnimationEndListener endListener;
  protected BDBAnimationProvider$Mode mode = BDBAnimationProvider$Mode.NoScrolling;
  protected BDBAnimationView$Direction direction = BDBAnimationView$Direction.rightToLeft;
  protected BDBAnimationView$PageIndex pageToScrollTo = BDBAnimationView$PageIndex.current;
  protected int width;
  protected int height;
  /** Where the turn started and where the fold is now, in view pixels. */
  protected int startX, startY, foldX, foldY;
  /** Pixels the fold moves per frame in the animated modes. */
  protected int step;

  protected BDBAnimationProvider(BDBBitmapManager bitmapManager, BDBAnimationProvider$onAnimationEndListener listener)
  {
    this.bitmapManager = bitmapManager;
    this.endListener = listener;
  }

  public void setup(BDBAnimationView$Direction direction, int width, int height)
  {
    this.direction = direction;
    this.width = width;
    this.height = height;
  }

  public BDBAnimationProvider$Mode getMode()
  {
    return mode;
  }

  public boolean inProgress()
  {
    return mode != BDBAnimationProvider$Mode.NoScrolling;
  }

  public BDBAnimationView$PageIndex getPageToScrollTo()
  {
    return pageToScrollTo;
  }

  public void startManualScrolling(int x, int y)
  {
    mode = BDBAnimationProvider$Mode.ManualScrolling;
    startX = foldX = x;
    startY = foldY = y;
  }

  public void scrollTo(int x, int y)
  {
    if (mode == BDBAnimationProvider$Mode.ManualScrolling)
    {
      foldX = x;
      foldY = y;
    }
  }

  /**
   * Turns to the given page from (x, y), or from the edge the page leaves by when x is null.
   * speed is the number of frames the whole width takes (at least 1).
   */
  public void startAnimatedScrolling(BDBAnimationView$PageIndex page, Integer x, Integer y, int speed)
  {
    if (page == BDBAnimationView$PageIndex.current)
    {
      return;
    }
    pageToScrollTo = page;
    boolean forward = page == BDBAnimationView$PageIndex.next;
    foldX = x != null ? x : (forward ? width : 0);
    foldY = y != null ? y : height;
    startX = foldX;
    startY = foldY;
    step = Math.max(1, width / Math.max(1, speed));
    mode = forward ? BDBAnimationProvider$Mode.AnimatedScrollingForward : BDBAnimationProvider$Mode.AnimatedScrollingBackward;
  }

  /**
   * Finishes a manual turn from (x, y): it goes on to the next page when the finger moved toward
   * the left of where it started, else back to the previous one.
   */
  public void startAnimatedScrolling(int x, int y, int speed)
  {
    startAnimatedScrolling(x < startX ? BDBAnimationView$PageIndex.next : BDBAnimationView$PageIndex.previous, x, y, speed);
  }

  /**
   * Moves the fold one frame on. Reaching the edge ends the turn and tells the listener.
   */
  public void doStep()
  {
    if (!mode.Auto)
    {
      return;
    }
    if (mode == BDBAnimationProvider$Mode.AnimatedScrollingForward)
    {
      foldX -= step;
      if (foldX <= 0)
      {
        finish();
      }
    }
    else
    {
      foldX += step;
      if (foldX >= width)
      {
        finish();
      }
    }
  }

  private void finish()
  {
    mode = BDBAnimationProvider$Mode.NoScrolling;
    if (endListener != null)
    {
      endListener.onAnimated();
    }
  }

  /**
   * Stops without telling the listener.
   */
  public void terminate()
  {
    mode = BDBAnimationProvider$Mode.NoScrolling;
  }

  public abstract void draw(Canvas canvas);
}
