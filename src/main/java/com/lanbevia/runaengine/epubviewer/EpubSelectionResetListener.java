/*
 * On click, closes the web view's dialogs and restarts selection on it. Nothing happens unless
 * both the web view and the epub view are set.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class EpubSelectionResetListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  EpubSelectionResetListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    if ((dialog.mWebView != null) && (dialog.mEpubView != null))
    {
      dialog.mEpubView.dismissDialogs(dialog.mWebView, true);
      dialog.mEpubView.setSelectionContinuously(dialog.mWebView);
    }
  }
}
