package com.lanbevia;

import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper;
import com.quavolio.ebook.fourth.db.data.Purchase;

import io.reactivex.Observable;

/**
 * How a viewer opens and reads a downloaded book, whatever its DRM. The viewers use the one set in
 * ViewerViewModel.drmInterface: Yes24DrmImpl for the store's own books, DaeguDrmImpl for library
 * loans.
 */
public interface DrmInterface {
    /** Opens the book of pk; emits the path the viewer reads it from, or fails with the message to show. */
    Observable<String> initDrm(String pk);

    /** Reads the EPUB engine's files through getFileContent while the opened book has DRM. */
    IBDBePubDrmHelper getDrmHelper();

    /** Closes what initDrm opened. */
    void unInitDrm(Purchase purchase);

    /** The decrypted content of a file of the opened book, or null. */
    byte[] getFileContent(String filePath);
}
