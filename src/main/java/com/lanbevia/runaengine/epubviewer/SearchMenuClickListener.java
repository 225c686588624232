/*
 * Search menu button: passes the dialog's selection data to the listener tagged SEARCH_MENU, then
 * closes the dialogs.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class SearchMenuClickListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  SearchMenuClickListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    if (dialog.listener != null) {
      dialog.listener.OnSelectionData(BDBePubMenuType.SEARCH_MENU, dialog.pageNo, dialog.startNo, dialog.endNo, dialog.text, dialog.spineIndex, dialog.range, dialog.pageCount, dialog.spineId, dialog.positionX, dialog.positionY, dialog.startIndex, dialog.endIndex);
    }

    // Dismissal does not depend on the listener; it needs only the web view and the epub view.
    if ((dialog.mWebView != null) && (dialog.mEpubView != null)) {
      dialog.mEpubView.dismissDialogs(dialog.mWebView, true);
    }
  }
}
