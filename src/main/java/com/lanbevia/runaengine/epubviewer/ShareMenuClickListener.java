/*
 * Share menu button: closes the dialogs first, then either reports the selection as SHARE_MENU or,
 * when enabled is false, opens the share dialog with the same selection. Both paths run only when
 * the web view and the epub view are set.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class ShareMenuClickListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  ShareMenuClickListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    if ((dialog.mWebView != null) && (dialog.mEpubView != null))
    {
      dialog.mEpubView.dismissDialogs(dialog.mWebView, true);

      if (dialog.enabled) {
        dialog.listener.OnSelectionData(BDBePubMenuType.SHARE_MENU, dialog.pageNo, dialog.startNo, dialog.endNo, dialog.text, dialog.spineIndex, dialog.range, dialog.pageCount, dialog.spineId, dialog.positionX, dialog.positionY, dialog.startIndex, dialog.endIndex);
      } else {
        // This path passes startOffset and endOffset where the listener path passes positionX and
        // positionY, and it passes null as the last argument.
        dialog.mEpubView.showShareDialog(dialog.mWebView, dialog.listener, dialog.pageNo, dialog.startNo, dialog.endNo, dialog.text, dialog.spineIndex, dialog.range, dialog.pageCount, dialog.spineId, dialog.startOffset, dialog.endOffset, dialog.startIndex, dialog.endIndex, null);
      }
    }
  }
}
