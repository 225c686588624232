/*
 * Facebook share button: tells the listener about the share tagged FACEBOOK_MENU, then dismisses
 * the dialogs when the web view and epub view exist.
 */
package com.lanbevia.runaengine.epubviewer;

import android.text.TextUtils;
import android.view.View;

final class FacebookShareClickListener implements View.OnClickListener
{
  private BDBePubShareDialog dialog;

  FacebookShareClickListener(BDBePubShareDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    if (this.dialog.listener != null)
    {
      // TextUtils.isEmpty treats a null cfi and an empty cfi alike, so both take the
      // selection-data path; any other cfi reports the saved annotation with its offsets, pages
      // and share URL.
      if (TextUtils.isEmpty(this.dialog.cfi))
        this.dialog.listener.OnSelectionData(BDBePubMenuType.FACEBOOK_MENU, this.dialog.pageNo, this.dialog.shareTitle, this.dialog.shareText, this.dialog.highlightText, this.dialog.colorIndex, this.dialog.memoText, this.dialog.memoStart, this.dialog.shareUrl, this.dialog.startOffset, this.dialog.endOffset, this.dialog.startPage, this.dialog.endPage);
      else {
        this.dialog.listener.OnAnnotationSelected(BDBePubMenuType.FACEBOOK_MENU, this.dialog.cfi, this.dialog.startOffset, this.dialog.endOffset, this.dialog.startPage, this.dialog.endPage, this.dialog.shareUrl);
      }
    }

    if ((this.dialog.mWebView != null) && (this.dialog.mEpubView != null))
      this.dialog.mEpubView.dismissDialogs(this.dialog.mWebView, true);
  }
}
