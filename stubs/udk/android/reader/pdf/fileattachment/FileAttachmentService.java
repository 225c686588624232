package udk.android.reader.pdf.fileattachment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.PlainProcessCallback;
import udk.android.util.ProcessCallback;

/**
 * Stand-in for the PDF SDK's FileAttachmentService (not in the tree). Embedded files are read by the SDK's
 * native engine, which is not here: the open document lists none, and exports are refused.
 */
public class FileAttachmentService {

	public FileAttachmentService(PDF pdf) {
	}

	public List<DocumentAttachedFile> getAttachedFileList() {
		return new ArrayList<DocumentAttachedFile>();
	}

	public List<AttachedFile> getAttachedFileListIncludeAnnots() {
		return new ArrayList<AttachedFile>();
	}

	public boolean attachFile(String name, String description, java.io.File file, String mimeType, boolean compress) {
		return false;
	}

	public boolean isPreviewable() {
		return false;
	}

	public void preview(String path, String mimeType) {
	}

	public boolean exportAttachedFileData(DocumentAttachedFile file, String path) {
		return false;
	}

	public boolean exportAttachedFile(Action action, String path) {
		return false;
	}

	public void uiExportAttachedFile(Context context, Action action) {
	}

	public void uiExportAttachedFile(Context context, DocumentAttachedFile file, ProcessCallback callback) {
		callback.onFailure(new UnsupportedOperationException("attached files"));
	}

	public void uiDeleteAttachedFile(Context context, DocumentAttachedFile file, PlainProcessCallback callback) {
		callback.onFailure(new UnsupportedOperationException("attached files"));
	}
}
