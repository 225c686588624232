/*
 * Single callback through which a host is asked to close.
 */
package udk.android.reader.view.pdf;

public interface  AttachedFileListViewListener {

	public void onCloseRequest();
	
}
