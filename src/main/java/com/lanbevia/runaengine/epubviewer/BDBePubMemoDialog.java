/*
 * Shows the popup menu for an existing memo annotation: the constructor inflates the memo menu
 * layout into this overlay, hooks one listener object per button, and sets three color icons from
 * the annotation's current style. Each listener is built with a reference to this dialog. The memo
 * text, offsets, annotation item and editable flag sit in package-visible fields beside the
 * listeners.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanbevia.runaengine.common.BDBUtil;

public class BDBePubMemoDialog extends PopupOverlay {

	/**
	 * Field initializers run after the super constructor and before the body below, so these
	 * listeners, each holding this dialog, already exist when the buttons are wired.
	 */
	private final View.OnClickListener changeColorListener = new MemoColorClickListener(this);
	private final View.OnClickListener viewMemoListener = new MemoViewClickListener(this);
	private final View.OnClickListener deleteMemoListener = new MemoDeleteClickListener(this);
	private final View.OnClickListener shareMemoListener = new MemoShareClickListener(this);
	
	/**
	 * Package-visible rather than private, so other classes in this package holding the dialog can
	 * read the memo's text and character range.
	 */
	final String memoText;
	final int startOffset;
	final int endOffset;
	/**
	 * Unlike the text and offsets, this is not final, so the item can be replaced after
	 * construction; its Color string decides the icons.
	 */
	BDBePubAnnotationItem annotationItem;		
	private final View changeColorButton;
	private final View viewMemoButton;
	private final View deleteMemoButton;
	private final View shareMemoButton;
	boolean editable;
	private final View firstColorIcon;
	private final View secondColorIcon;
	private final View thirdColorIcon;

	/**
	 * editable is a boxed Boolean unboxed on assignment, so null throws NullPointerException;
	 * annotationItem must be non-null whenever all three icon slots exist.
	 */
	BDBePubMemoDialog(Context context, IBDBePubViewListener delegate, String memoText, int startOffset, int endOffset, BDBePubAnnotationItem annotationItem, Boolean editable) {

		super(context, delegate);

		this.memoText = memoText;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.annotationItem = annotationItem;
		
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the views as children of the overlay, which lets
		// the findViewById calls below find them.
		layoutInflater.inflate(BDBUtil.getResLayout(context, "annotation_memo_menu"), this);

		addCancel();	
		
		// The change-color, view and delete buttons are used without null checks, so the layout
		// must define them; only the share button may be absent.
		changeColorButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_changecolor"));
		changeColorButton.setOnClickListener(changeColorListener);
		
		viewMemoButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_view_memo"));
		viewMemoButton.setOnClickListener(viewMemoListener);
		
		deleteMemoButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_del_memo"));
		deleteMemoButton.setOnClickListener(deleteMemoListener);

		shareMemoButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_memo_share"));
		if(shareMemoButton != null)
		{			
			shareMemoButton.setOnClickListener(shareMemoListener);
		}
		
		this.editable = editable;
		firstColorIcon = findViewById(BDBUtil.getResourceId(context, "iv_1st_color"));
		secondColorIcon = findViewById(BDBUtil.getResourceId(context, "iv_2nd_color"));
		thirdColorIcon = findViewById(BDBUtil.getResourceId(context, "iv_3rd_color"));
		// Icons change only when all three slots exist; otherwise they keep the layout's defaults.
		if(firstColorIcon != null && secondColorIcon != null && thirdColorIcon != null)
		{
			// The six style constants, in the order tested, match a cycle of six drawables
			// (hcolor_01 to hcolor_05, then ico_textunder), and the slots show the matching one
			// plus the next two, wrapping; for example purple, fifth, gives hcolor_05,
			// ico_textunder, hcolor_01. Case is ignored, and an unmatched Color leaves the icons
			// untouched.
			if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.colorGold) == true)
			{			
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
			}
			else if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.colorForest) == true)
			{
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
			}
			else if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.colorRoyalBlue) == true)
			{
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
			}
			else if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.colorPink) == true)
			{
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "ico_textunder"));
			}
			else if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.colorPurple) == true)
			{
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "ico_textunder"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
			}
			else if(annotationItem.Color.equalsIgnoreCase(BDBePubHighlightDialog.underlineStyle) == true)
			{
				((ImageView) firstColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "ico_textunder"));
				((ImageView) secondColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
				((ImageView) thirdColorIcon).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
			}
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
