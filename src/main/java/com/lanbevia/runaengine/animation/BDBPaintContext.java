package com.lanbevia.runaengine.animation;

import android.graphics.Canvas;

/**
 * A canvas to paint one page into, with the page size and a background colour.
 */
public class BDBPaintContext
{
  public final Canvas canvas;
  public final int width;
  public final int height;
  public final int backgroundColor;

  public BDBPaintContext(Canvas canvas, int width, int height, int backgroundColor)
  {
    this.canvas = canvas;
    this.width = width;
    this.height = height;
    this.backgroundColor = backgroundColor;
  }
}
