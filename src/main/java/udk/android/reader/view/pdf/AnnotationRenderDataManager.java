/*
 * Caches rendered annotation bitmaps keyed by refNo, and renders missing or too-small ones on
 * background threads. asyncGetManagedBitmap returns whatever is cached right away, possibly null,
 * and starts a render whose result replaces the entry for later calls. onPageChanged drops entries
 * that are off the visible page(s) and have not been requested for three seconds. dispose recycles
 * every entry and makes further requests fail. The entries array and the pendingRefs set are each
 * guarded by locking on themselves.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.Set;
import java.util.TreeSet;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.util.ThreadUtil;

/**
 * Annotation Data Manager
 */
public class AnnotationRenderDataManager {

	private PDF pdf;

	/** BITMAP CACHE ENTRY **/
	private SparseArray<RenderEntry> entries;
	
	/** rendering inprogress **/		
	private Set<Integer> pendingRefs;

	/**
	 * Volatile because render threads read it without holding a lock.
	 */
	private volatile boolean disposed;

	/**
	 * Constructor
	 * @param pdf PDF
	 */
	public AnnotationRenderDataManager(PDF pdf) {
		this.pdf = pdf;
		this.entries = new SparseArray<RenderEntry>();	
		this.pendingRefs = new TreeSet<Integer>();	
	}

	private void evictEntries(boolean force) {

		synchronized (this.entries) {

			final int currentPage = pdf.getPage();

			// The loop walks backward so that removing the current index does not shift the
			// entries still to be visited.
			for (int i = this.entries.size() - 1; i >= 0; i --) {

				int index = this.entries.keyAt(i);
				RenderEntry entry = this.entries.get(index);
				boolean evict = force;

				if (!force) {

					// entries of the visible page(s) are kept; others are evicted once stale
					boolean visible = (entry.page == currentPage)
									|| (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
												&& (entry.page == pdf.getOtherPageInDoublePageView(currentPage)));

					// For example, while page 5 is shown, an entry on page 3 last requested 4000
					// ms ago is evicted, but one requested 2000 ms ago stays.
					if (!visible && (System.currentTimeMillis() - entry.timestamp > 3000)) {
						evict = true;
					}
				}

				if (evict) {
					this.entries.remove(index);
					recycleEntry(entry);
				}
			}
		}
	}
	
	private static void recycleEntry(RenderEntry entry) {
		if (entry.bitmap != null) {
			entry.bitmap.recycle();
			entry.bitmap = null;
		}
	}

	public Bitmap asyncGetManagedBitmap(final Annotation annotation, final float scale) {
		
		// A request made after dispose throws an Error instead of returning null.
		if (disposed) throw new Error("Disposed Service");

		final int refNo = annotation.getRefNo();
		
		Bitmap bitmap = null;
		boolean isrender = false;

		synchronized (entries) {	
			
			final RenderEntry entry = entries.get(refNo);
			
			if (entry != null) {
				bitmap = entry.bitmap;
				entry.timestamp = System.currentTimeMillis();
				// For example, an entry rendered at scale 1.0 and requested at 2.0 returns the 1.0
				// bitmap now and starts a new render; a request at 0.5 reuses it without
				// rendering.
				isrender = (entry.scale < scale || bitmap == null);
			} else {
				isrender = true;
			}
		}
		
		if(isrender) {
		
			synchronized (this.pendingRefs) {

				// No new thread is started when a render for this refNo is already marked pending.
				if(!this.pendingRefs.contains(refNo)) {
					
					try {

						new Thread() {
			
							@Override
							public void run() {	
								
								synchronized (AnnotationRenderDataManager.this.pendingRefs) {
									pendingRefs.add(refNo);
								}
								
								Bitmap result = null;
								
								if (AnnotationRenderDataManager.this.pdf != null && pdf.getPDFBitmapMultiThreadRenderer() != null) {
									result = pdf.getPDFBitmapMultiThreadRenderer().renderAnnot(annotation, scale);
								}
								
								// disposed is checked here and again under the entries lock, so a
								// bitmap that finishes after dispose is recycled instead of
								// stored.
								if (disposed) {
									if (result != null && !result.isRecycled()) {
										result.recycle();
									}				
									return;
								}
								
								final RenderEntry renderEntry = new RenderEntry();
								renderEntry.bitmap = result;
								renderEntry.page = annotation.getPage();
								renderEntry.scale = scale;
								renderEntry.timestamp = System.currentTimeMillis();
								
								synchronized (entries) {	
									if (disposed) {
										if (result != null && !result.isRecycled()) {
											result.recycle();
										}
										return;
									}
									final RenderEntry existEntry = entries.get(refNo);
									if(existEntry != null) {
										// recycle the replaced bitmap after a delay, it may still be drawn
										new Thread() {
											@Override
											public void run() {
												// Polls in 300 ms sleeps until 3000 ms have passed,
												// then recycles the replaced entry's bitmap.
												final long current = System.currentTimeMillis();
												while (System.currentTimeMillis() - current < 3000) {
													ThreadUtil.sleepQuietly(300);	
												}
												recycleEntry(existEntry);
											}	
										}.start();
									}
									entries.put(refNo, renderEntry);
								}

								synchronized (pendingRefs) {
									pendingRefs.remove(refNo);
								}
							}	
						}.start();
					}catch (Throwable ignore) {
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * The flag is set before eviction so that render threads still running discard their results
	 * instead of adding new entries.
	 */
	public void dispose() {
		disposed = true;
		evictEntries(true);
	}
	
	public void onPageChanged() {
		evictEntries(false);
	}
	
	private static final class RenderEntry {
		Bitmap bitmap;
		int page;
		float scale;
		long timestamp;
	}

}
