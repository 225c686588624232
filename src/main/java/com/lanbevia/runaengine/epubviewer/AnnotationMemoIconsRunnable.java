/*
 * Rebuilds the memo icons laid over the page container. Each run first removes the icons from the
 * previous run, then walks the web view helper's highlight map and adds a small image for each
 * memo annotation whose first page is on screen. Single-page mode hands placement to the view's
 * addMemoIcon, while double-page mode builds the icon here and puts it at the left or right edge.
 * Each icon is tagged with its annotation id and kept in mMemoIcons so the next run can remove it.
 * Because it changes views, Android requires it to run on the UI thread.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbevia.runaengine.common.BDBUtil;

import java.util.Iterator;

/**
 * 페이지 컨테이너에 메모 아이콘 추가
 */
final class AnnotationMemoIconsRunnable implements Runnable {
  private BDBePubView view;

  AnnotationMemoIconsRunnable(BDBePubView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Clear old icons
    for (int k = 0; k < view.mMemoIcons.size(); k++) {
      View icon = view.mMemoIcons.get(k);
      view.mPageContainer.removeView(icon);
    }
    // The list is emptied only after every icon is detached, so no view stays in the container
    // without a reference that could remove it later.
    view.mMemoIcons.clear();

    // Calculate icon size
    int iconSize = (int)(10.0f * view.mDisplayMetrics.density + 0.5);
    // Adds 3 px to 10 dp rounded to pixels; at density 2.0 the line above gives (int)(20.5) = 20,
    // so icons are 23 px square.
    iconSize += 3;

    int resId = BDBUtil.getDrawableResourceId(view.mContext, "img_viewer_memo_basic");
    // A missing drawable returns here after the old icons are already gone, which leaves the page
    // with no memo icons.
    if (resId == 0)
      return;

    if(view.mWebViewHelper == null || view.mWebViewHelper.highlightItems == null){
    	return;
    }
    // Iteration holds the map's lock, so code that also synchronizes on this map cannot change it
    // mid-loop.
    synchronized (view.mWebViewHelper.highlightItems) {
      Iterator it = view.mWebViewHelper.highlightItems.keySet().iterator();
      while (it.hasNext()) {

        BDBePubAnnotationItem item = view.mWebViewHelper.highlightItems.get(it.next());
        if (item == null)
          continue;
        if (item.type != BDBEPUB_ANNOTATION_TYPE.MEMO)
          continue;

        // SpineId must be decimal text; otherwise parseInt throws NumberFormatException and the
        // remaining memos get no icon.
        int spineIndex = Integer.parseInt(item.SpineId);
        if (item.rects.size() == 0)
          continue;
        // The first entry of rects is used as the memo's first page number.
        int firstPage = item.rects.get(0).intValue();

        if (!view.mPageCalcDone) {
          if (view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.DOUBLE_PAGE) {
            view.addMemoIcon(spineIndex, item, resId, iconSize);
          } else {
            // Before page calculation finishes, a memo is shown only if it lies in the main view's
            // spine and starts on its current page or the next one.
            if ((firstPage == view.mMainWebView.mScriptHelper.currentPage) || (firstPage == view.mMainWebView.mScriptHelper.currentPage + 1)) {
              if (spineIndex == view.mMainWebView.mScriptHelper.spineIndex) {
                ImageView iv = new ImageView(view.mContext);
                iv.setImageResource(resId);
                iv.setTag(item.AnnotationId);
                // With mFullWidth 1000 and iconSize 23, a right-edge icon gets left margin 976,
                // leaving 1 px to the edge; y is the first Top plus the top padding.
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
                // Gravity TOP | LEFT, so the margins act as absolute x and y
                // offsets.
                iconParams.gravity = Gravity.TOP | Gravity.LEFT;
                // A memo whose Left plus left padding lies past half the full width goes at the
                // right edge; otherwise at x = 1.
                if (item.Left.get(0).intValue() + view.mContentPadding.left > view.mFullWidth / 2)
                  iconParams.setMargins(view.mFullWidth - iconSize - 1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
                else {
                  iconParams.setMargins(1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
                }

                // The icon is listed before it is attached, because the next run removes only
                // icons found in mMemoIcons.
                view.mMemoIcons.add(iv);
                view.mPageContainer.addView(iv, iconParams);
              }
            }
          }
        }
        else
        {
          if (view.mWebViewHelper.pageMode != BDB_EPUB_PAGE_MODE.DOUBLE_PAGE)
          {
            view.addMemoIcon(spineIndex, item, resId, iconSize);
          }
          else
          {
            // With both web views, the main view's page takes the left edge and the sub view's
            // page the right. A memo must lie in one of their spines and on the current page of
            // each view that shares its spine.
            if (view.mMainWebView != null && view.mSubWebView != null) {
              if (spineIndex != view.mMainWebView.mScriptHelper.spineIndex && spineIndex != view.mSubWebView.mScriptHelper.spineIndex) {
                continue;
              }
              if(spineIndex == view.mSubWebView.mScriptHelper.spineIndex && firstPage != view.mSubWebView.mScriptHelper.currentPage) {
                continue;
              }
              if(spineIndex == view.mMainWebView.mScriptHelper.spineIndex && firstPage != view.mMainWebView.mScriptHelper.currentPage) {
                continue;
              }

              ImageView iv = new ImageView(view.mContext);
              iv.setImageResource(resId);
              iv.setTag(item.AnnotationId);

              FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
              iconParams.gravity = Gravity.TOP | Gravity.LEFT;

              if (spineIndex == view.mSubWebView.mScriptHelper.spineIndex && firstPage == view.mSubWebView.mScriptHelper.currentPage) {
                iconParams.setMargins(view.mFullWidth - iconSize - 1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
              } else {
                if (spineIndex == view.mMainWebView.mScriptHelper.spineIndex && firstPage == view.mMainWebView.mScriptHelper.currentPage) {
                  iconParams.setMargins(1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
                }
              }
              view.mMemoIcons.add(iv);
              view.mPageContainer.addView(iv, iconParams);
              continue;
            } else if (view.mMainWebView != null && view.mSubWebView == null) {
              if (spineIndex != view.mMainWebView.mScriptHelper.spineIndex
                  || (firstPage != view.mMainWebView.mScriptHelper.currentPage && firstPage != view.mMainWebView.mScriptHelper.currentPage + 1)) {
                continue;
              }

              ImageView iv = new ImageView(view.mContext);
              iv.setImageResource(resId);
              iv.setTag(item.AnnotationId);

              FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
              iconParams.gravity = Gravity.TOP | Gravity.LEFT;

              // Odd absolute page numbers go on the right-hand page
              if ((view.mWebViewHelper.getPageOffset(spineIndex).intValue() + firstPage) % 2 != 0) {
                // Offset 10 plus firstPage 3 gives 13, which is odd, so the icon goes at the right
                // edge; offset 10 plus 2 gives 12 and x = 1.
                iconParams.setMargins(view.mFullWidth - iconSize - 1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
              } else {
                iconParams.setMargins(1, item.Top.get(0).intValue() + view.mContentPadding.top, 0, 0);
              }
              view.mMemoIcons.add(iv);
              view.mPageContainer.addView(iv, iconParams);
            }
          }
        }
      }
    }
  }
}
