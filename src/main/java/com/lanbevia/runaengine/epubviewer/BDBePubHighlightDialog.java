/*
 * Builds the popup menu for one annotation. It inflates the highlight menu layout into itself and
 * wires buttons for changing colour, deleting, turning the highlight into a memo, sharing and
 * reading aloud. It also sets three colour swatches to follow the annotation's current colour.
 * Each button listener is built with a reference to this dialog. Layouts, ids and drawables are
 * looked up by name through BDBUtil, so the names used here must exist in the app's resources.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanbevia.runaengine.common.BDBUtil;

public class BDBePubHighlightDialog extends PopupOverlay {
    /**
     * These colours are compared against annotation.Color, ignoring case, to choose the swatch
     * images; underlineStyle is a style word matched the same way.
     */
    static String colorGold = "#ffd700";
    static String colorForest = "#228b22";
    static String colorRoyalBlue = "#4169e1";
    static String colorPink = "#ffc0cb";
    static String colorPurple = "#800080";
    static String underlineStyle = "UNDERLINE";

    final private View firstColorView;
    final private View secondColorView;
    final private View thirdColorView;

	private final View changeColorButton;
    /**
     * Field initializers run after super() and before the constructor body, so each listener is
     * built with this dialog before any view exists.
     */
    private final View.OnClickListener changeColorListener =
            new HighlightColorClickListener(this);

	private final View deleteButton;
    private final View.OnClickListener deleteListener =
            new HighlightDeleteClickListener(this);

    private final View memoButton;
    private final View.OnClickListener memoListener =
            new HighlightMemoClickListener(this);

    private final View shareButton;
    private final View.OnClickListener shareListener =
            new HighlightShareClickListener(this);

    private final View ttsButton;
    private final View.OnClickListener ttsListener =
            new HighlightTtsClickListener(this);

	/**
	 * The id and screen position are given at construction; setPosition can change the position
	 * later.
	 */
	final String annotationId;
	int posX = 0;
	int posY = 0;
	
	BDBePubAnnotationItem annotation = null;
	boolean showMemo = false;

    BDBePubHighlightDialog(Context context, IBDBePubViewListener listener, String _annotationId, int x, int y, BDBePubAnnotationItem _annotation, boolean _showMemo) {
        super(context, listener);

        this.annotationId = _annotationId;
        this.posX = x;
        this.posY = y;
        this.annotation = _annotation;

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this dialog as root attaches the menu's views to it, and the findViewById
        // calls below rely on that.
        inflater.inflate(BDBUtil.getResLayout(context, "annotation_highlight_menu"), this);

        addCancel();

        //change color button
        changeColorButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_changecolor"));
        // The change colour and delete buttons are used without a null check, so the layout must
        // contain both; the memo, share and speech buttons are optional.
        changeColorButton.setOnClickListener(changeColorListener);

        //delete button
        deleteButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_del_highlight"));
        deleteButton.setOnClickListener(deleteListener);

        //highlight to memo
        memoButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_highlight_to_memo"));
        if (memoButton != null) {
            memoButton.setOnClickListener(memoListener);
        }

        //show memo flag
        showMemo = _showMemo;

        //highlight share
        shareButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_highlight_share"));
        if (shareButton != null) {
            shareButton.setOnClickListener(shareListener);
        }

        //highlight tts
        ttsButton = findViewById(BDBUtil.getResourceId(context, "btn_menu_highlight_tts"));
        if (ttsButton != null) {
            ttsButton.setOnClickListener(ttsListener);
        }

        firstColorView = findViewById(BDBUtil.getResourceId(context, "iv_1st_color"));
        secondColorView = findViewById(BDBUtil.getResourceId(context, "iv_2nd_color"));
        thirdColorView = findViewById(BDBUtil.getResourceId(context, "iv_3rd_color"));

        // If any of the three swatch views is missing, the swatch setup is skipped.
        if (firstColorView == null || secondColorView == null || thirdColorView == null) {
            return;
        }

        // The swatches show a run of the five colour drawables, starting at the current colour and
        // wrapping after 05: gold (1) gives 01, 02, 03, and pink (4) gives 04, 05, 01. Underline
        // shows the underline icon, then 01 and 02. A colour that matches none of these keeps the
        // layout's images. annotation must be non-null here.
        if (annotation.Color.equalsIgnoreCase(colorGold)) {
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
        } else if (annotation.Color.equalsIgnoreCase(colorForest)) {
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
        } else if (annotation.Color.equalsIgnoreCase(colorRoyalBlue)) {
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_03"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
        } else if (annotation.Color.equalsIgnoreCase(colorPink)) {
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_04"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
        } else if (annotation.Color.equalsIgnoreCase(colorPurple)) {
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_05"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
        } else if(annotation.Color.equalsIgnoreCase(underlineStyle)){
            ((ImageView)firstColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "ico_textunder"));
            ((ImageView)secondColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_01"));
            ((ImageView)thirdColorView).setImageResource(BDBUtil.getDrawableResourceId(context, "hcolor_02"));
        }
    }

    /**
     * Only stores the new coordinates; it does not move the popup.
     */
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
