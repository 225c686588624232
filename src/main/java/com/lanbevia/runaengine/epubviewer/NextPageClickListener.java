/*
 * Advances the selection dialog's mode by one, then refreshes the dialog through updateVisibility.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener
{
  private BDBePubSelectionDialog dialog;

  NextPageClickListener(BDBePubSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v)
  {
    this.dialog.mode++;
    this.dialog.updateVisibility();
  }
}
