/*
 * Holds at most one selected image for a PDF and notifies registered listeners of each change with
 * the previous and current image. It registers itself as a PDF listener on construction so the
 * selection is cleared when a document opens or a page-related status change arrives. dispose
 * unregisters it. getImageList turns the page's image blocks into Image entries, merging blocks
 * that overlap into one entry with consecutive indices.
 */
package udk.android.reader.view.pdf;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.util.AssignChecker;

public class ImageSelectionService implements PDFListener {

    private PDF pdf;

    /**
     * addListener skips duplicates, so each listener is notified once per change.
     */
    private List<ImageSelectionListener> listeners = new ArrayList<ImageSelectionListener>();

    private Image selectedImage;

    public ImageSelectionService(PDF pdf) {
        this.pdf = pdf;
        pdf.addListener(this);
    }

    private void dispatchSelectionChanged(ImageSelectionEvent ev) {
        for (ImageSelectionListener lis : listeners) {
            lis.onImageSelectionChanged(ev);
        }
    }

    public void addListener(ImageSelectionListener lis) {
        if (!listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    public void deselect() {
        // No event is sent when nothing is selected.
        if (!isSelected()) return;

        ImageSelectionEvent ev = new ImageSelectionEvent();
        ev.prev = selectedImage;
        selectedImage = null;
        ev.current = null;
        dispatchSelectionChanged(ev);
    }

    public void dispose() {
        pdf.removeListener(this);
    }

    public Image getImage(int page, float zoom, float pgX, float pgY) {
        // The list is rebuilt on every call. The first image whose area at the given zoom contains
        // the point is returned, or null if none does.
        List<Image> list = getImageList(page);
        for (Image image : list) {
            if (image.area(zoom).contains(pgX, pgY)) return image;
        }
        return null;
    }

    public Image getImage(int page, int index) {
        // An index outside 0 to count minus 1 throws from the list.
        return getImageList(page).get(index);
    }

    public int getImageCount(int page) {
        List<Image> list = getImageList(page);
        return list.size();
    }

    public List<Image> getImageList(int page) {
        List<Image> list = new ArrayList<Image>();

        List<RectangleSelection> rs = pdf.getImageBlockList(page);
        if (AssignChecker.isAssigned(rs)) {
            for (RectangleSelection r : rs) {
                int at = -1;
                // Setting ri to -1 restarts the scan at 0 with the grown rectangle, which may now
                // meet earlier entries. For example, with A over 0–10, B over 20–30 and C over
                // 5–25, C merges A into 0–25, rescans and merges B into 0–30, giving one image at
                // index 0.
                for (int ri = 0; ri < list.size(); ri++) {
                    RectangleSelection r0 = list.get(ri);

                    // Rectangles are compared at zoom 100, the same zoom pgPts uses to map the
                    // union back to page points.
                    RectF t = r.area(100);
                    RectF t0 = r0.area(100);

                    if (RectF.intersects(t0, t)) {
                        // 이미지 영역의 Merge
                        list.remove(ri);
                        t0.union(t);
                        // The combined entry takes the lowest merged index and later entries are
                        // renumbered, so indices stay 0..size-1 without gaps.
                        at = (at < 0 || ri < at) ? ri : at;
                        r = new Image(pdf, page, at, pdf.pgPts(page, 100, t0));
                        ri = -1;
                    }
                }

                if (at >= 0) {
                    // The cast holds because r was replaced by an Image whenever at was set.
                    list.add(at, (Image) r);
                    for (int i = at + 1; i < list.size(); i++) {
                        list.set(i, new Image(pdf, page, i, list.get(i).getPgPts()));
                    }
                } else {
                    list.add(new Image(pdf, page, list.size(), r.getPgPts()));
                }

            }
        }

        return list;
    }

    public Image getSelected() {
        return selectedImage;
    }

    public boolean isSelected() {
        return (selectedImage != null);
    }

    @Override
    public void onOpen(PDFEvent event) {
        deselect();
    }

    @Override
    public void onClose(PDFEvent event) {
    }

    @Override
    public void onPDFReady(PDFEvent event) {
    }

    @Override
    public void onStatusChanging(PDFEvent event) {
    }

    @Override
    public void onMemoryLack(PDFEvent event) {
    }

    @Override
    public void onStatusChanged(PDFEvent event) {
        // Only events flagged as page events clear the selection.
        if (event.pageEvented) deselect();
    }

    public void removeListener(ImageSelectionListener listener) {
        listeners.remove(listener);
    }

    public void select(Image image) {
        // Deselecting first means a change of selection sends two events: one clearing the old
        // image, then one with prev null and the new image.
        if (isSelected()) {
            deselect();
        }

        ImageSelectionEvent ev = new ImageSelectionEvent();
        ev.prev = selectedImage;
        selectedImage = image;
        ev.current = image;
        dispatchSelectionChanged(ev);
    }

}
