/*
 * Builds a horizontally scrollable bottom toolbar for the PDF view and exposes each of its tool
 * items to callers. The constructors both run initLayout, which puts one horizontal LinearLayout
 * inside the scroll view and fills it with the eight items in a fixed order. Only the media
 * control toolbar and the reading toolbar start visible; the rest start GONE. Callers get an item
 * through its getter and change its visibility or state.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import udk.android.reader.view.pdf.menu.bottomtoolbar.AutoPageFlipToolItem;
import udk.android.reader.view.pdf.menu.bottomtoolbar.LinkToolItem;
import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaControlToolbar;
import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaRecordingControlToolbar;
import udk.android.reader.view.pdf.menu.bottomtoolbar.NextBlockToolItem;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFReadingToolbar;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PrevBlockToolItem;
import udk.android.reader.view.pdf.menu.bottomtoolbar.ScrollLockToolItem;
import udk.android.util.SystemUtil;

public class PDFViewBottomToolbar extends HorizontalScrollView {
	private PDFReadingToolbar pdfReadingToolbar;
	private LinkToolItem linkToolItem;
	private MediaControlToolbar mediaControlToolbar;
	private AutoPageFlipToolItem autoPageFlipToolItem;
	private ScrollLockToolItem scrollLockToolItem;
	private PrevBlockToolItem prevBlockToolItem;
	private NextBlockToolItem nextBlockToolItem;
	private MediaRecordingControlToolbar mediaRecordingControlToolbar;
	
	public PDFViewBottomToolbar(final Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		initLayout(context);
	}
	
	public PDFViewBottomToolbar(Context context) {
		super(context);
		
		initLayout(context);
	}
	
	/**
	 * The order of the addView calls sets the left-to-right order of the items. Items set to GONE
	 * take no space, so the visible ones stay packed together.
	 */
	private void initLayout(Context context){
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single direct child, so every item goes into rootLayout
		// rather than into this view.
		addView(rootLayout);
		LinearLayout.LayoutParams layoutParameter;
		// MARGIN is 5 dip converted to pixels for the current screen. It is used for the outer
		// padding and for the side margins of every item.
		final int MARGIN = SystemUtil.dipToPixel(context, 5);

		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Visible items are centered horizontally and sit on the bottom edge of the row.
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		// There is no top padding, so only the sides and the bottom get the 5 dip gap.
		rootLayout.setPadding(MARGIN, 0, MARGIN, MARGIN);
		
		linkToolItem = new LinkToolItem(context);
		// Hidden at start. A caller shows it through getToolItemForLink when a link is relevant.
		linkToolItem.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(linkToolItem, layoutParameter);
		
		autoPageFlipToolItem = new AutoPageFlipToolItem(context);
		autoPageFlipToolItem.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(autoPageFlipToolItem, layoutParameter);
		
		// Left visible, unlike most other items. It has the same wrap-content size and side
		// margins as the rest.
		mediaControlToolbar = new MediaControlToolbar(context);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(mediaControlToolbar, layoutParameter);
		
		// The reading toolbar is also visible from the start and sits right after the media
		// controls.
		pdfReadingToolbar = new PDFReadingToolbar(context);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(pdfReadingToolbar, layoutParameter);
		
		scrollLockToolItem = new ScrollLockToolItem(context);
		scrollLockToolItem.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(scrollLockToolItem, layoutParameter);
		
		prevBlockToolItem = new PrevBlockToolItem(context);
		prevBlockToolItem.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(prevBlockToolItem, layoutParameter);
		
		nextBlockToolItem = new NextBlockToolItem(context);
		nextBlockToolItem.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(nextBlockToolItem, layoutParameter);
		
		// Added last, so when shown it appears at the right end of the row.
		mediaRecordingControlToolbar = new MediaRecordingControlToolbar(context);
		mediaRecordingControlToolbar.setVisibility(GONE);
		layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.setMargins(MARGIN, 0, MARGIN, 0);
		rootLayout.addView(mediaRecordingControlToolbar, layoutParameter);
	}
		
	/**
	 * Each getter returns the instance created in initLayout. That field is set in both
	 * constructors, so it is never null after construction.
	 */
	public AutoPageFlipToolItem getToolItemForAutoPageFlip(){
		return autoPageFlipToolItem;
	}
	
	public LinkToolItem getToolItemForLink(){
		return linkToolItem;
	}
	
	public NextBlockToolItem getToolItemForNextBlock(){
		return nextBlockToolItem;
	}

	public PrevBlockToolItem getToolItemForPrevBlock(){
		return prevBlockToolItem;
	}

	public ScrollLockToolItem getToolItemForScrollLock(){
		return scrollLockToolItem;
	}
	

	public MediaControlToolbar getToolSetForMediaControl(){
		return mediaControlToolbar;
	}
	
	public MediaRecordingControlToolbar getToolSetForMediaRecordingControl(){
		return mediaRecordingControlToolbar;
	}
	
	public PDFReadingToolbar getToolSetForPDFReading(){
		return pdfReadingToolbar;
	}
}
