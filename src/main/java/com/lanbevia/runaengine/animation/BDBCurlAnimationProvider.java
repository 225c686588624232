package com.lanbevia.runaengine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A page turned over along a vertical fold. Going forward the current page is folded from the
 * right edge to the left, showing the next page beneath and the back of the turned part; going
 * back the previous page is laid over the current one from the left edge in the same way.
 */
public class BDBCurlAnimationProvider extends BDBAnimationProvider
{
  private final Paint paint = new Paint();
  private final Paint backPaint = new Paint();
  private final Paint shadowPaint = new Paint();

  public BDBCurlAnimationProvider(BDBBitmapManager bitmapManager, BDBAnimationProvider$onAnimationEndListener listener)
  {
    super(bitmapManager, listener);
    backPaint.setColor(Color.rgb(235, 235, 235));
    shadowPaint.setColor(Color.argb(96, 0, 0, 0));
    shadowPaint.setStrokeWidth(4f);
  }

  /**
   * Width of the turned-over part seen behind the fold at x.
   */
  protected int backWidth(int x)
  {
    return Math.min(x, width - x);
  }

  @Override
  public void draw(Canvas canvas)
  {
    int x = Math.max(0, Math.min(width, foldX));
    boolean forward = pageToScrollTo != BDBAnimationView$PageIndex.previous;
    Bitmap under = bitmapManager.getBitmap(forward ? 2 : 1);
    Bitmap over = bitmapManager.getBitmap(forward ? 1 : 0);
    canvas.drawBitmap(under, 0, 0, paint);
    canvas.save();
    canvas.clipRect(0, 0, x, height);
    canvas.drawBitmap(over, 0, 0, paint);
    canvas.restore();
    int back = backWidth(x);
    if (forward)
    {
      canvas.drawRect(x - back, 0, x, height, backPaint);
    }
    else
    {
      canvas.drawRect(x, 0, Math.min(width, x + back), height, backPaint);
    }
    canvas.drawLine(x, 0, x, height, shadowPaint);
  }
}
