/*
 * Asks the web view's script helper for the paragraph spanning the dialog's startNo to endNo.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class ParagraphClickListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  ParagraphClickListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    dialog.mWebView.mScriptHelper.getParagraphByCfi(dialog.startNo, dialog.endNo);
  }
}
