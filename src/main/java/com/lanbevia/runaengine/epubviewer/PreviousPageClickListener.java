/*
 * Steps the selection dialog's mode back by one, then refreshes the dialog through
 * updateVisibility.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  PreviousPageClickListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    this.dialog.mode--;
    this.dialog.updateVisibility();
  }
}
