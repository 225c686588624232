/*
 * Click handler for the selection dialog's add-highlight entry. It passes the dialog's whole
 * current selection (page, offsets, text, spine, range, screen position, indexes) to the dialog's
 * listener, tagged ADD_HIGHLIGHT_MENU. It then has the EPUB view close its dialogs, and each step
 * is skipped when its targets are null.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class AddHighlightClickListener implements View.OnClickListener {
    private BDBePubSelectionDialog dialog;

    AddHighlightClickListener(BDBePubSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.OnSelectionData(BDBePubMenuType.ADD_HIGHLIGHT_MENU, this.dialog.pageNo, this.dialog.startNo, this.dialog.endNo, this.dialog.text, this.dialog.spineIndex, this.dialog.range, this.dialog.pageCount, this.dialog.spineId, this.dialog.positionX, this.dialog.positionY, this.dialog.startIndex, this.dialog.endIndex);
        }
        if (this.dialog.mWebView != null && this.dialog.mEpubView != null) {
            this.dialog.mEpubView.dismissDialogs(this.dialog.mWebView, true);
        }
    }
}
