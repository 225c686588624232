/*
 * Owns three bitmap slots, indexed 0 to 2, for the animation view. getBitmap creates a slot lazily
 * at the last size given to setSize. It also asks the view to repaint the slot on every fetch.
 * setBitmap stores a mutable copy in place of the old one, and reset recycles every slot.
 */
package com.lanbevia.runaengine.animation;

import android.graphics.Bitmap;

public class BDBBitmapManager
{
  private final BDBAnimationView animationView;
  private final Bitmap[] bitmaps = new Bitmap[3];
  private float dpi;
  private int height;
  private int width;

  public BDBBitmapManager(BDBAnimationView animationView)
  {
    this.animationView = animationView;
    this.bitmaps[0] = null;
    this.bitmaps[1] = null;
    this.bitmaps[2] = null;
  }

  /**
   * The index must be 0 to 2. The old bitmap is recycled before the copy, so a failed copy leaves
   * the slot null, not stale.
   */
  public void setBitmap(Bitmap bitmap, int index)
  {
    try
    {
      if (this.bitmaps[index] != null)
      {
        if (!this.bitmaps[index].isRecycled())
          this.bitmaps[index].recycle();
        this.bitmaps[index] = null;
      }
      System.gc();
      System.gc();
      System.gc();
      // The copy is mutable, so drawOnBitmap can wrap it in a Canvas, and the caller keeps
      // ownership of its own bitmap.
      this.bitmaps[index] = bitmap.copy(bitmap.getConfig(), true);
      return;
    }
    catch (Exception ex)
    {
    	this.bitmaps[index] = null;
    }
  }

  public float getDPI()
  {
    return this.dpi;
  }

  public void setDPI(float dpi)
  {
    this.dpi = dpi;
  }

  /**
   * Only bitmaps created later use the new size; slots that already exist are not resized or
   * cleared.
   */
  public void setSize(int w, int h)
  {
    if ((this.width != w) || (this.height != h))
    {
      this.width = w;
      this.height = h;
      return;
    }
  }

  /**
   * Every fetch, not only creation, triggers drawOnBitmap, so the view repaints this slot each
   * time it is drawn.
   */
  public Bitmap getBitmap(int bitMapIndex)
  {
    if (this.bitmaps[bitMapIndex] == null)
      this.bitmaps[bitMapIndex] = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
    this.animationView.drawOnBitmap(this.bitmaps[bitMapIndex], bitMapIndex);
    return this.bitmaps[bitMapIndex];
  }

  public void reset()
  {
    if (this.bitmaps[0] != null)
    {
      if (!this.bitmaps[0].isRecycled())
        this.bitmaps[0].recycle();
      this.bitmaps[0] = null;
    }
    if (this.bitmaps[1] != null)
    {
      if (!this.bitmaps[1].isRecycled())
        this.bitmaps[1].recycle();
      this.bitmaps[1] = null;
    }
    if (this.bitmaps[2] != null)
    {
      if (!this.bitmaps[2].isRecycled())
        this.bitmaps[2].recycle();
      this.bitmaps[2] = null;
    }
  }

  public void shift(boolean forward)
  {
  }
}
