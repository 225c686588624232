package com.quavolio.ebook.fourth.ui.viewer.comic;

/**
 * How BDBImageController reads a comic's page files: a DRM book's pages come through
 * getFileContent, a DRM-free book's straight from disk.
 */
public interface IBDBCPubDrmHelper {
    boolean isDrm();

    byte[] getFileContent(String path);
}
