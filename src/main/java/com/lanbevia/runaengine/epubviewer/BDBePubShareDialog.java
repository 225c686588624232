/*
 * Shows the popup menu for sharing a passage, highlight or memo: the constructor keeps the title,
 * text, link, offsets, page range, highlight and memo details and CFI in package-visible final
 * fields. It then inflates the share layout into this overlay and hooks each sharing button to a
 * listener built with this dialog.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanbevia.runaengine.common.BDBUtil;

public class BDBePubShareDialog extends PopupOverlay {

	private final View.OnClickListener facebookListener = new FacebookShareClickListener(this);
	private final View.OnClickListener twitterListener = new TwitterShareClickListener(this);
	private final View.OnClickListener evernoteListener = new EvernoteShareClickListener(this);
	
	/**
	 * Final and package-visible, so values fixed at construction can be read through the dialog by
	 * other classes in this package.
	 */
	final String shareTitle;
	final String shareText;
	final String shareUrl;
	final int startOffset;
	final int endOffset;
	final int startPage;
	final int endPage;
	final int pageNo;
	final String highlightText;
	final String memoText;
	final int colorIndex;
	final int memoStart;
	final String cfi;
	
	private final View facebookButton;
	private final View twitterButton;
	private final View evernoteButton;

	BDBePubShareDialog(Context context, IBDBePubViewListener delegate, int pageNo, String shareTitle, String shareText,String highlightText,int colorIndex,String memoText, int memoStart, String shareUrl, int startOffset, int endOffset, int startPage, int endPage, String cfi) {

		super(context, delegate);

		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.startPage = startPage;
		this.endPage = endPage;
		this.pageNo = pageNo;
		this.highlightText = highlightText;
		this.memoText = memoText;
		this.colorIndex = colorIndex;
		this.memoStart = memoStart;
		this.cfi = cfi;
		
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(BDBUtil.getResLayout(context, "annotation_share_menu"), this);

		addCancel();		
		
		// Facebook and Twitter buttons are used without null checks, so the layout must define
		// them; the Evernote button is wired only when present.
		facebookButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_facebook"));
		facebookButton.setOnClickListener(facebookListener);
		
		twitterButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_twitter"));
		twitterButton.setOnClickListener(twitterListener);
		
		evernoteButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_evernote"));
		if(evernoteButton != null)
		{
			evernoteButton.setOnClickListener(evernoteListener);
		}
	}

	/**
	 * Adds nothing to the overlay's own dismissal.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
}
