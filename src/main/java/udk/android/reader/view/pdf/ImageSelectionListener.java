/*
 * Receives an event each time the selected image changes.
 */
package udk.android.reader.view.pdf;

public interface ImageSelectionListener {
	 
	public void onImageSelectionChanged(ImageSelectionEvent ev);
	
}
