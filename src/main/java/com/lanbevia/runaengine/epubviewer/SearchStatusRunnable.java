package com.lanbevia.runaengine.epubviewer;

final class SearchStatusRunnable
  implements Runnable
{
  private int page;
  private int pageCount;
  private BDBePubView view;

  SearchStatusRunnable(BDBePubView view, int pageNo, int totalCount)
  {
    this.view = view;
    this.page = pageNo;
    this.pageCount = totalCount;
  }

  public final void run()
  {
    // The page is reported one-based: stored index 0 arrives as 1. Skipped without a listener.
    if (this.view.mListener != null)
      this.view.mListener.OnSearchStatus(this.page + 1, this.pageCount, this.view.mSearchParser.mResult);
  }
}
