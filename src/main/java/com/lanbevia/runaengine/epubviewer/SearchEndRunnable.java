/*
 * Tells the view's listener that the search has ended, if a listener is set.
 */
package com.lanbevia.runaengine.epubviewer;

final class SearchEndRunnable implements Runnable
{
  private BDBePubView view;

  SearchEndRunnable(BDBePubView view)
  {
    this.view = view;
  }

  public final void run()
  {
    if (this.view.mListener != null)
      this.view.mListener.OnSearchEnd();
  }
}
