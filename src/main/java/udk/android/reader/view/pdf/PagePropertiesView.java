/*
 * Builds a vertical form for a rotation angle, a page range and a free-typed page list, and turns
 * the choices into a degree value and a list of page ranges. Tapping the degree or range field, or
 * the choice icon beside it, opens a list dialog that writes the picked label back into the field.
 * The page-list field is visible only while the "parts of document" option is picked. getDegree
 * and getRanges parse the fields' current text when they are called, and getRanges also reads the
 * PDF's current page and page count at that moment.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.util.FormatUtil;
import udk.android.util.SystemUtil;
import udk.android.util.TinyRange;

public class PagePropertiesView extends LinearLayout {
	
	/**
	 * Holds the picked degree label; getDegree parses this text, so it must keep the "+N˚" form.
	 */
	private EditText degreeText;	// 각도
	
	/**
	 * Shows the picked range option label; getRanges compares this text against the Message
	 * constants to decide which pages to return.
	 */
	private EditText rangeText;		// 적용범위
	private EditText partsText;		// 전체 적용 영역에서 각각의 파트적용
	
	private PDF pdf;
	
	/**
	 * When fullLayout is false the degree label and panel are hidden, but degreeText is still
	 * built with "+90˚", so getDegree still returns 90.
	 */
	public PagePropertiesView(final Context context, PDF pdf, boolean fullLayout) {
		super(context);
		this.pdf = pdf;
		
		// These labels double as values: getDegree strips the plus and ring signs, so "+270˚"
		// becomes 270.
		final String[] degrees = new String[]{"+90\u02da","+180\u02da","+270\u02da"};
		final String[] rangeOptions = new String[]{
				Message.ENTIRE_DOCUMENT,
				Message.CURRENT_PAGE,
				Message.ALL_ODD_PAGES,
				Message.ALL_EVEN_PAGES,
				Message.PARTS_OF_DOCUMENT};

		// A 5 dip margin converted to pixels, used as padding on all four sides.
		final int m = SystemUtil.dipToPixel(context, 5);
		
		LinearLayout.LayoutParams params = null;
		
		this.setOrientation(VERTICAL);
		this.setPadding(m, m, m, m);
		
		TextView degreeLabel = new TextView(context);
		degreeLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		degreeLabel.setText(Message.DEGREE);
		degreeLabel.setVisibility(fullLayout ? View.VISIBLE : View.GONE);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(degreeLabel, params);
		
		LinearLayout degreePanel = new LinearLayout(context);
		degreePanel.setOrientation(LinearLayout.HORIZONTAL);
		degreePanel.setGravity(Gravity.CENTER_VERTICAL);
		degreePanel.setVisibility(fullLayout ? View.VISIBLE : View.GONE);
		
		this.addView(degreePanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		View.OnClickListener degreesListener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same array given to setItems, so it maps straight back
						// to a label.
						degreeText.setText(degrees[which]);
					}
				};
				
				builder.setItems(degrees, listener).show();
			}
		};
		
		View degreeIcon = PDFViewIconFactory.getInstance().getChoiceIconInLinearLayout(context);
		degreePanel.addView(degreeIcon);
		degreeIcon.setOnClickListener(degreesListener);
		
		degreeText = new EditText(context);
		// Not focusable, so the keyboard never opens and the text changes only through the dialog.
		degreeText.setFocusable(false);
		degreeText.setFocusableInTouchMode(false);
		degreeText.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
		degreeText.setText(degrees[0]);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text field take the width left over after the icon.
		params.weight = 1;
		degreePanel.addView(degreeText, params);
		degreeText.setOnClickListener(degreesListener);

		TextView rangeLabel = new TextView(context);
		rangeLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		rangeLabel.setText(Message.RANGE_OF_APPLICATION);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(rangeLabel, params);
		
		LinearLayout rangePanel = new LinearLayout(context);
		rangePanel.setGravity(Gravity.CENTER_VERTICAL);
		rangePanel.setOrientation(HORIZONTAL);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(rangePanel, params);

		// 적용 범위
		View.OnClickListener rangeOptionsListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String option = rangeOptions[which];
						rangeText.setText(option);
						
						// The page-list field appears only for the parts option; getRanges reads
						// that field only when none of the other four labels match.
						partsText.setVisibility(option.equals(Message.PARTS_OF_DOCUMENT) ? View.VISIBLE : View.GONE);
					}
				};
				builder.setItems(rangeOptions, listener).show();
			}
		};
		
		View rangeOptionsIcon = PDFViewIconFactory.getInstance().getChoiceIconInLinearLayout(context);
		rangePanel.addView(rangeOptionsIcon);
		rangeOptionsIcon.setOnClickListener(rangeOptionsListener);

		rangeText = new EditText(context);
		rangeText.setFocusable(false);
		rangeText.setFocusableInTouchMode(false);
		rangeText.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
		// Starts on the first option, the entire document.
		rangeText.setText(rangeOptions[0]);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		rangePanel.addView(rangeText, params);
		rangeText.setOnClickListener(rangeOptionsListener);

		partsText = new EditText(context);
		partsText.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
		// 숫자, 쉼표, 하이픈만 입력 허용
		partsText.setFilters(new InputFilter[]{new InputFilter() {
            // Strips every character other than digits, commas and hyphens from each inserted
            // piece, so pasting "2, 4a" inserts "2,4".
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.toString().replaceAll("[^\\d,-]", "");
            }
        }});
		partsText.setHint("ex) 2,4,12-17");
		// Hidden until the parts option is picked in the range dialog.
		partsText.setVisibility(View.GONE);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(partsText, params);
	}
	
	public int getDegree() {
		// Removes the plus and ring signs before parsing, e.g. "+180˚" becomes "180" and then 180.
		return Integer.parseInt(degreeText.getText().toString().replaceAll("[+\u02da]", ""));
	}
	
	/**
	 * Turns the chosen option into a page-list string for FormatUtil.toRange; for a 5-page
	 * document, entire gives "1-5", odd gives "1,3,5" and even gives "2,4".
	 */
	public List<TinyRange> getRanges() {
		String ranges = rangeText.getText().toString();
		if(Message.CURRENT_PAGE.equals(ranges)) {
			// The current page becomes a single-entry list.
			ranges = new StringBuilder().append(pdf.getPage()).toString();
		} else if(Message.ENTIRE_DOCUMENT.equals(ranges)) {
			ranges = new StringBuilder().append("1-").append(pdf.getPageCount()).toString();
		} else if(Message.ALL_ODD_PAGES.equals(ranges)) {
			StringBuffer buffer = new StringBuffer();
			
			for(int i = 1, size = pdf.getPageCount(); i <= size; i ++) {
				if(i % 2 == 1) { buffer.append(i).append(","); }
			}
			// Drops the trailing comma left by the loop, so "1,3,5," becomes "1,3,5".
			ranges = buffer.toString().replaceAll(",$", "");
		} else if(Message.ALL_EVEN_PAGES.equals(ranges)) {
			StringBuffer buffer = new StringBuffer();
			
			for(int i = 1, size = pdf.getPageCount(); i <= size; i ++) {
				if(i % 2 == 0) { buffer.append(i).append(","); }
			}
			// With a one-page document no even page exists, and an empty string is passed on.
			ranges = buffer.toString().replaceAll(",$", "");
		} else {
			// Any other label falls through to the user's typed list, already filtered to digits,
			// commas and hyphens.
			ranges = partsText.getText().toString();
		}
		
		return FormatUtil.toRange(ranges);
	}
}
