/*
 * Delivers search progress to the view's listener, if one is set.
 */
package com.lanbevia.runaengine.epubviewer;

final class SearchStatusRunnable
  implements Runnable
{
  private int page;
  private int pageCount;
  private BDBePubView view;
  private Object result;

  SearchStatusRunnable(BDBePubView view, int pageNo, int totalCount, Object result)
  {
    this.view = view;
    this.page = pageNo;
    this.pageCount = totalCount;
    this.result = result;
  }

  public final void run()
  {
    if (this.view.mListener != null)
      this.view.mListener.OnSearchStatus(this.page + 1, this.pageCount, this.result);
  }
}
