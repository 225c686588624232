/*
 * Evernote share button: reports the share to the listener, then closes the dialogs. Without a
 * cfi, the dialog's share fields go through OnSelectionData; with one, the annotation goes through
 * OnAnnotationSelected.
 */
package com.lanbevia.runaengine.epubviewer;

import android.text.TextUtils;
import android.view.View;

final class EvernoteShareClickListener implements View.OnClickListener
{
  private BDBePubShareDialog dialog;

  EvernoteShareClickListener(BDBePubShareDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    if (dialog.listener != null)
    {
      if (TextUtils.isEmpty(dialog.cfi))
        dialog.listener.OnSelectionData(BDBePubMenuType.EVERNOTE_MENU, dialog.pageNo, dialog.shareTitle, dialog.shareText, dialog.highlightText, dialog.colorIndex, dialog.memoText, dialog.memoStart, dialog.shareUrl, dialog.startOffset, dialog.endOffset, dialog.startPage, dialog.endPage);
      else {
        dialog.listener.OnAnnotationSelected(BDBePubMenuType.EVERNOTE_MENU, dialog.cfi, dialog.startOffset, dialog.endOffset, dialog.startPage, dialog.endPage, dialog.shareUrl);
      }
    }

    // Dismissal does not depend on the listener, so the dialogs close whenever both view
    // references are set.
    if ((dialog.mWebView != null) && (dialog.mEpubView != null))
     dialog.mEpubView.dismissDialogs(dialog.mWebView, true);
  }
}
