/*
 * Shows the PDF's pages as a grid of thumbnails that fit as many columns as the width allows. An
 * adapter exists only while the grid is visible. Each getView creates a labeled page cell and
 * starts a short debounced thread, so only the last one calls updateThumbnail. That method starts
 * a delayed loader for every on-screen cell with no image. Each loader renders the page bitmap
 * under a shared lock and posts it to the ImageView on the UI thread.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.LogUtil;
import udk.android.util.SystemUtil;

public class PDFViewInnerThumbnailDefault extends PDFViewInnerThumbnail {
	/**
	 * Shared by every loader thread, so at most one checks position and renders a bitmap at a
	 * time.
	 */
	private Object lock = new Object();
	
	private PDF pdf;

	PDFView pdfView;
	
	public PDFViewInnerThumbnailDefault(PDFView pdfView) {
		super(pdfView.getContext());
		
		this.pdfView = pdfView;
		this.pdf = pdfView.getPDF();

		Context context = getContext();
		
		setVerticalSpacing(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_VERTICAL_SPACING_DIP));
		setHorizontalSpacing(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_HORIZONTAL_SPACING_DIP));
		setNumColumns(GridView.AUTO_FIT);
		setColumnWidth(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP));
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		setPadding(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP));
	}
	
	/**
	 * Hiding sets a null adapter, which drops all cells. Showing again builds a new adapter, so
	 * cells and loads start fresh.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		ListAdapter listAdapter = null;
		
		if (visibility == View.VISIBLE)
			listAdapter = new ThumbnailAdapter();
		
		setAdapter(listAdapter);
	}
	
	public void updateThumbnail(){
		getFirstVisiblePosition();
		// The bitmap width is the item width minus the padding on both sides, in dip, converted to
		// pixels.
		final int thumbnailWidth = SystemUtil.dipToPixel(getContext(), LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP - LibConfiguration.THUMBVIEW_PADDING_DIP*2);
		
		int childCount = getChildCount();
		
		for(int loop=0;loop<childCount;loop++){
			try{
				final PageThumbnail thumbnail=(PageThumbnail)getChildAt(loop);
				// The page number comes from the cell's label, which getView sets to the 1-based
				// page number. A label that does not parse goes to the catch below, which logs it.
				final int pageNumber=Integer.parseInt(thumbnail.getTextView().getText().toString());
				final ImageView imageView=thumbnail.getImageView();
				
				// Only cells still without an image get a loader, so cells that already have one
				// are not rendered again.
				if(imageView.getDrawable()==null){
					new Thread(){
						@Override
						public final void run(){
							try{
								Thread.sleep(500);
							}catch(Exception e){
								LogUtil.e(e.getMessage(), e);
							}

							synchronized(lock){
								// getVisibility and getHeight here refer to the grid view, since
								// Thread has neither method. If the grid was hidden during the 500
								// ms wait, nothing loads.
								if(getVisibility() != View.VISIBLE){
									return;
								}
								
								// This is the cell's vertical midpoint in the grid. For example, a
								// cell with bottom 300 and height 200 gives 200. It loads only if
								// that point lies between 0 and the grid height.
								int bottomPosition = (thumbnail.getBottom() - (thumbnail.getHeight()/2));
								
								if(0 <= bottomPosition && bottomPosition <= getHeight()){
									final Bitmap bitmap = pdf.getLegacyThumbnailedBitmap(pageNumber , thumbnailWidth);
									
									// The bitmap is made on this background thread, but it is set
									// on the ImageView through post so the UI thread applies it.
									imageView.post(new Runnable() {
										@Override
										public final void run() {
											imageView.setImageBitmap(bitmap);
										}
									});
								}
							}
						}
					}.start();
				}
			}catch(Exception e){
				LogUtil.e(e);
			}
		}
	}
	
	/**
	 * Adapter that maps list positions to pages. Position 0 is page 1.
	 */
	final class ThumbnailAdapter extends BaseAdapter{
		private long requestId;

		public ThumbnailAdapter() {
			// do nothing
		}

		@Override
		public final int getCount() {
			// One cell per page of the PDF.
			return pdf.getPageCount();
		}

		public static final Integer toPageNumber(int position) {
			return Integer.valueOf(position + 1);
		}

		@Override
		public final Object getItem(int position) {
			return Integer.valueOf(position + 1);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parentView){
			// convertView is ignored, so every call builds a new cell with no image.
			final PageThumbnail pageThumbnail=new PageThumbnail(getContext());
			
			pageThumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// Tapping a cell moves the PDF to that page and switches the view back to PDF
					// mode.
					pdf.updatePage(toPageNumber(position).intValue());
					pdfView.changeViewMode(PDFView.ViewMode.PDF);
				}
			});
			
			ImageBitmapFactory ribonImageFactory = getRibonImageFactory();
			
			// The ribbon image is set only when a factory exists and the page is bookmarked.
			// Otherwise it is cleared to null.
			pageThumbnail.getRibonImageView().setImageBitmap((ribonImageFactory != null && pdf.getBookmarkService().isBookmarked(toPageNumber(position).intValue())) ? ribonImageFactory.getImageBitmap() : null);
			
			pageThumbnail.getTextView().setText(toPageNumber(position) + "");
			
			// debounce: only the most recently started thread refreshes the thumbnails
			new Thread(){
				@Override
				public final void run(){
					try{
						// Inside this anonymous Thread, getId is the thread's own id. Each new
						// thread overwrites requestId, so after 300 ms only the thread whose id is
						// still stored calls updateThumbnail.
						requestId=getId();
						Thread.sleep(300);
					}catch(Exception e){
						LogUtil.e(e);
					}
					
					if( requestId==getId() ){
						updateThumbnail();
					}
				}
			}.start();
			
			return pageThumbnail;
		}
	}
}
