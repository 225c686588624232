/*
 * Shows the popup menu for a new text selection: the constructor keeps the selection's markers,
 * offsets, indices, page, text and range in package-visible fields, inflates the main menu layout
 * into this overlay and wires each button to a listener built with this dialog. Which panel shows
 * comes from mode plus the second-menu, TTS and previous-area flags, applied in updateVisibility.
 * The constructor picks the starting mode, applies it, and then tells the delegate a selection is
 * active.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanbevia.runaengine.common.BDBUtil;

public class BDBePubSelectionDialog extends PopupOverlay {

	boolean enabled;
	/**
	 * 0 shows the continue button with the next arrow, 1 the first menu panel, any other value the
	 * second panel with the previous arrow; package-visible so code in this package can change it
	 * and call updateVisibility again.
	 */
	int mode = 0;
	int positionX;
	int positionY;

	private final View.OnClickListener addMemoListener = new AddMemoClickListener(this);
	private final View.OnClickListener addHighlightListener = new AddHighlightClickListener(this);
	private final View.OnClickListener continueSelectionListener = new EpubSelectionResetListener(this);
	private final View.OnClickListener searchListener = new SearchMenuClickListener(this);
    private final View.OnClickListener shareListener = new ShareMenuClickListener(this);
	private final View.OnClickListener ttsListener = new TtsMenuClickListener(this);
	private final View.OnClickListener typingErrorListener = new ParagraphClickListener(this); 

	private final View.OnClickListener prevAreaListener = new PreviousPageClickListener(this);
	private final View.OnClickListener nextAreaListener = new NextPageClickListener(this);
	
	final String startNo;
	final String endNo;
	final String spineId;
	final int startOffset;
	final int endOffset;
	final int startIndex;
	final int endIndex;
	final int pageNo;
	final String text;
	final String range;
	final int spineIndex;
	final int pageCount;
	
	/**
	 * Copied once in the constructor; afterwards only updateVisibility reads them.
	 */
	private boolean ttsEnabled;
	private boolean prevAreaEnabled;

	private final View addHighlightButton;
	private final View continueSelectionButton;
	private final View addMemoButton;
	private final View searchButton;
    private final View shareButton;
	private final View ttsButton;
	private final View typingErrorButton; 

	private final View firstMenuArea;
	private final View secondMenuArea;
	private final View prevBtnArea;
	private final View nextBtnArea;
	
	/**
	 * In mode 1, decides whether the second panel shows in place of the next arrow.
	 */
	private boolean secondMenuEnabled;

	public BDBePubSelectionDialog(Context context, IBDBePubViewListener delegate, int pageNo, String startNo, String endNo,String text, int spineIndex, String range, int pageCount, String spineId, int startOffset, int endOffset, int startIndex, int endIndex, boolean secondMenuEnable, boolean enabled, boolean ttsEnabled, boolean prevAreaEnable) {

		super(context, delegate);

		this.startNo = startNo;
		this.endNo = endNo;
		this.spineId = spineId;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.pageNo = pageNo;
		this.text = text;
		this.range = range;
		this.spineIndex = spineIndex;
		this.pageCount = pageCount;
		this.ttsEnabled = ttsEnabled;
		this.prevAreaEnabled = prevAreaEnable;
		
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(BDBUtil.getResLayout(context, "annotation_main_menu"), this);

		addCancel();
		
		// Add-highlight, add-memo, search, share and TTS buttons are used without null checks, so
		// the layout must define them; continue-selection, typing-error and both arrow areas are
		// wired only when found.
		addHighlightButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_add_highlight"));
		addHighlightButton.setOnClickListener(addHighlightListener);
		
		continueSelectionButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_continue_selection"));
		if(continueSelectionButton != null)
		{
			continueSelectionButton.setOnClickListener(continueSelectionListener);
		}
		
		addMemoButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_add_memo"));
		addMemoButton.setOnClickListener(addMemoListener);	
	
		searchButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_search"));
		searchButton.setOnClickListener(searchListener);	
		
		shareButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_share"));
		shareButton.setOnClickListener(shareListener);	
				
		ttsButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_tts"));
		ttsButton.setOnClickListener(ttsListener);	
		
		typingErrorButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_typing_error"));
		if(typingErrorButton != null)
		{
			if (typingErrorButton != null) 
			{
				typingErrorButton.setOnClickListener(typingErrorListener); 
			} 
		}
		firstMenuArea = findViewById(BDBUtil.getResourceId(context, "ll_first_menu"));
		secondMenuArea = findViewById(BDBUtil.getResourceId(context, "ll_second_menu"));
		
		prevBtnArea = findViewById(BDBUtil.getResourceId(context, "ll_prev_btn_area"));
		if(prevBtnArea != null)
		{
			if (prevBtnArea != null) 
			{
				prevBtnArea.setOnClickListener(prevAreaListener); 
			} 
		}
		
		nextBtnArea = findViewById(BDBUtil.getResourceId(context, "ll_next_btn_area"));
		if(nextBtnArea != null)
		{
			if (nextBtnArea != null) 
			{
				nextBtnArea.setOnClickListener(nextAreaListener); 
			} 
		}
		
		secondMenuEnabled = secondMenuEnable;
		
		this.enabled = enabled;
		// Without a previous area the dialog skips the continue stage and opens at mode 1: for
		// example prevAreaEnable false with secondMenuEnable true shows both panels and hides both
		// arrows, while prevAreaEnable true keeps mode 0 with only the continue button and next
		// arrow showing.
		if(prevAreaEnabled == false)
		{
			this.mode =1;			
		}
				
		// Must follow every view lookup above, since it sets visibility on the found views.
		updateVisibility();
		
		// With a null delegate the selection notice is skipped.
		if(delegate != null)
			delegate.onSelection(true);
	}

	/**
	 * Only stores the coordinates in package-visible fields for other code in the package.
	 */
	public void setPosition(int x, int y) {

		positionX = x;
		positionY = y;
	}

	final void updateVisibility() {

		// This method only ever hides the TTS button and never shows it again, so once hidden it
		// stays hidden.
		if (!ttsEnabled) {
			ttsButton.setVisibility(View.GONE);
		}
		
		if(this.mode == 0)	// First 메뉴
		{
			continueSelectionButton.setVisibility(View.VISIBLE);
			firstMenuArea.setVisibility(View.GONE);
			secondMenuArea.setVisibility(View.GONE);
			nextBtnArea.setVisibility(View.VISIBLE);
			prevBtnArea.setVisibility(View.GONE);
		}
		else if(this.mode == 1) // First 메뉴 서브
		{
			continueSelectionButton.setVisibility(View.GONE);
			firstMenuArea.setVisibility(View.VISIBLE);
			if(secondMenuEnabled == true) // 두메뉴열기 or TTS
			{
				secondMenuArea.setVisibility(View.VISIBLE);				
				nextBtnArea.setVisibility(View.GONE);
			}
			else // 두메뉴열기
			{			
				secondMenuArea.setVisibility(View.GONE);
				nextBtnArea.setVisibility(View.VISIBLE);
			}						
			if(prevAreaEnabled == true)
			{
				prevBtnArea.setVisibility(View.VISIBLE);
			}
			else
			{
				prevBtnArea.setVisibility(View.GONE);
			}	
		}
		else // SUB 메뉴
		{
			continueSelectionButton.setVisibility(View.GONE);
			firstMenuArea.setVisibility(View.GONE);
			secondMenuArea.setVisibility(View.VISIBLE);
			nextBtnArea.setVisibility(View.GONE);
			prevBtnArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds nothing to the overlay's own dismissal.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
