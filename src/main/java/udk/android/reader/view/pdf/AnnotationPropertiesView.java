/*
 * Builds a vertical form for editing one PDF annotation's properties, adding a labelled row only
 * for the properties that annotation supports. Each row stores its editing widget in a field, and
 * the public getters later read those widgets back as plain values. Stroke and fill colors live in
 * two Paint objects that the swatch views draw from. The color picker, the opacity bar and the
 * icon chooser all write into those paints, so the swatches, icon preview and getters stay in
 * step. Each getter may be called only for a property whose row was built, because its field is
 * assigned nowhere else.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AppearanceService;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.LineAnnotation;
import udk.android.reader.pdf.annotation.TextAnnotation;
import udk.android.reader.pdf.annotation.UnknownAnnotation;
import udk.android.reader.res.Message;
import udk.android.util.BitmapUtil;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.SystemUtil;
import udk.android.util.Workable;
import udk.android.widget.ColorPickerDialog;
import udk.android.widget.ColorPickerView;

/** 
 * Annotation properties view.
 */
public class AnnotationPropertiesView extends LinearLayout {
	
	/**
	 * Row spacing in pixels, converted from 5 dip. It is also added twice to the widest label
	 * width.
	 */
	private int padding;
	/**
	 * Edited stroke color, drawn by colorView and returned by getArgb. It is created only when the
	 * annotation reports isColorUsable.
	 */
	private Paint colorPaint;
	/**
	 * Edited fill color, drawn by innerColorView and returned by getInnerArgb. It is created only
	 * when isInnerColorUsable.
	 */
	private Paint innerColorPaint;
	/**
	 * Checkerboard painted under each swatch so that a translucent color shows visibly lighter
	 * than an opaque one.
	 */
	private Paint gridPaint;
	
	/**
	 * Color swatches, which stay null when their rows are not built. The color and opacity
	 * listeners check for null before recoloring them.
	 */
	private View colorView;
	private View innerColorView;
	
	/**
	 * Input widgets read by the getters. Each one is assigned only inside the block that builds
	 * its row.
	 */
	private EditText subjectEdit;
	private EditText authorEdit;
	private CheckBox innerColorCheck;
	private SeekBar opacitySeekBar;
	private ImageView iconImage;
	private TextView iconNameText;
	private EditText borderWidthEdit;
	private EditText fontSizeEdit;
	private EditText startHeadEdit;
	private EditText endHeadEdit;
	private CheckBox lockCheck;
	
	/**
	 * Builds every row in a fixed top-to-bottom order and wires each picker dialog to its widget.
	 * It reads the annotation only for initial values and never writes back to it.
	 */
	public AnnotationPropertiesView(final Context context, final Annotation annotation) {
		super(context);

		String COLOR = Message.COLOR;
		String INNER_COLOR = Message.INNER_COLOR;
		String NONE = Message.NONE;
		String SUBJECT = Message.SUBJECT;
		String AUTHOR = Message.AUTHOR;
		String CHOOSE_COLOR = Message.CHOOSE_COLOR;
		
		padding = SystemUtil.dipToPixel(context, 5);
		
		if (annotation.isColorUsable()) {
			colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			colorPaint.setColor(annotation.getArgb());
		}
		if (annotation.isInnerColorUsable()) {
			innerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			innerColorPaint.setColor(annotation.getInnerArgb());
		}
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setShader(BitmapUtil.createGridPatternShader(Color.WHITE, 0xffdddddd, SystemUtil.dipToPixel(context, 10)));
		
		setOrientation(LinearLayout.VERTICAL);
		setPadding(padding, padding, padding, padding);
		
		// labels
		TextView dummy = new TextView(context);
		// Lists the labels of the rows about to be built so the widest one can set a single label
		// column width shared by every row.
		List<String> tempList = new ArrayList<String>();
		tempList.add(SUBJECT);
		tempList.add(AUTHOR);
		if (annotation.isColorUsable()) tempList.add(COLOR);
		if (annotation.isInnerColorUsable()) tempList.add(INNER_COLOR);
		tempList.add(Message.OPACITY);
		if (annotation instanceof TextAnnotation) tempList.add(Message.ICON);
		if (annotation.isBorderWidthUsable()) tempList.add(Message.BORDER_WIDTH);
		if (annotation instanceof FreeTextAnnotation) tempList.add(Message.FONT_SIZE);
		if (annotation instanceof LineAnnotation) {
			tempList.add(Message.START);
			tempList.add(Message.END);
		}
		if (annotation.isScaleAdjustable() || annotation.isPositionAdjustable()) tempList.add(Message.LOCK);
		tempList.add(Message.MODIFIED_DATE);
		tempList.add(Message.CREATED_DATE);
		
		// Measures with the default TextView paint and truncates to int. For example, a widest
		// label of 83.7 px becomes 83, and with padding 10 the label column is 10*2+83 = 103 px.
		int _labelWidth = 0;
		for (String s : tempList) {
			float twidth = dummy.getPaint().measureText(s);
			if (twidth > _labelWidth) {
				_labelWidth = (int)twidth;
			}
		}
		final int labelWidth = padding * 2 + _labelWidth;
		
		// subject
		{
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// the measuring view doubles as the subject label
			TextView textView = dummy;
			textView.setText(SUBJECT);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			// The measuring view is now a child of this row, so the later rows each create their
			// own label.
			layout.addView(textView);
			
			subjectEdit = new EditText(context);
			subjectEdit.setText(annotation.getSubject());
			subjectEdit.setSingleLine(true);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			subjectEdit.setLayoutParams(llp2);
			layout.addView(subjectEdit);
			
			addView(layout);
		}
		// author
		{
			LinearLayout layout = new LinearLayout(context);
			// The author row is always created, even when hidden, so authorEdit is never null and
			// getAuthor still returns the annotation's author.
			layout.setVisibility(LibConfiguration.ANNOTATION_AUTHOR_VISIBLE ? View.VISIBLE : View.GONE);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(AUTHOR);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			authorEdit = new EditText(context);
			authorEdit.setText(annotation.getAuthor());
			authorEdit.setSingleLine(true);
			// The author is shown read-only under collaboration, or when configuration forbids
			// editing it.
			if (LibConfiguration.USE_COLLABORATION || !LibConfiguration.ANNOTATION_AUTHOR_EDITABLE) {
				authorEdit.setFocusable(false);
				authorEdit.setFocusableInTouchMode(false);
			}
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			authorEdit.setLayoutParams(llp2);
			layout.addView(authorEdit);
			
			addView(layout);
		}
		// The swatch size follows the text size, truncated before it is multiplied. For example, a
		// text size of 22.5f becomes 22, giving an 88 x 44 px swatch.
		final int colorWidth = (int)dummy.getTextSize() * 4;
		final int colorHeight = (int)dummy.getTextSize() * 2;
		
		// color
		if (annotation.isColorUsable()) {
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(COLOR);
			textView.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT));
			layout.addView(textView);
			
			colorView = new View(context) {
				@Override
				protected void onDraw(Canvas canvas) {
					// The checkerboard is drawn first with a corner radius one pixel larger, then
					// the color is painted over it. Any alpha below opaque therefore lets the grid
					// show through.
					canvas.drawRoundRect(new RectF(0, 0, colorWidth, colorHeight), SystemUtil.dipToPixel(context, 5) + 1, SystemUtil.dipToPixel(context, 5) + 1, gridPaint);
					canvas.drawRoundRect(new RectF(0, 0, colorWidth, colorHeight), SystemUtil.dipToPixel(context, 5), SystemUtil.dipToPixel(context, 5), colorPaint);
				}
			};
			colorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the picker on the current swatch color and passes that color's alpha
					// as the last argument.
					ColorPickerDialog.buildAndShow(
							context,
							colorPaint.getColor(),
							new ColorPickerView.OnColorChangedListener() {
								
								@Override
								public void colorChanged(int color) {
									colorPaint.setColor(color);
									colorView.invalidate();
									
									// same alpha in inner color
									if (annotation.isInnerColorUsable() && innerColorView != null) {
										int c = innerColorPaint.getColor();
										c = DrawUtil.applyAlpha(c, DrawUtil.getAlpha(color));
										innerColorPaint.setColor(c);
										innerColorView.invalidate();
									}
									
									// Re-renders the note icon in the new color, using whatever
									// icon name is currently chosen.
									if (annotation instanceof TextAnnotation && iconImage != null) {
										iconImage.setImageBitmap(AppearanceService.getInstance().getColorApplyedBitmapForTextAnnotation(iconNameText.getText().toString(), color));
									}
								}
							}, 
							CHOOSE_COLOR,
							Message.CONFIRM,
							LibConfiguration.getColorPickerConfigurationFile(context),
							false, DrawUtil.getAlpha(colorPaint.getColor()));
				}
			});
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(colorWidth, colorHeight);
			colorView.setLayoutParams(llp2);
			layout.addView(colorView);
			
			addView(layout);
		}
		// inner color
		if (annotation.isInnerColorUsable()) {
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(INNER_COLOR);
			textView.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT));
			layout.addView(textView);
			
			innerColorView = new View(context) {
				@Override
				protected void onDraw(Canvas canvas) {
					canvas.drawRoundRect(new RectF(0, 0, colorWidth, colorHeight), SystemUtil.dipToPixel(context, 5) + 1, SystemUtil.dipToPixel(context, 5) + 1, gridPaint);
					canvas.drawRoundRect(new RectF(0, 0, colorWidth, colorHeight), SystemUtil.dipToPixel(context, 5), SystemUtil.dipToPixel(context, 5), innerColorPaint);
				}
			};
			// The swatch is hidden when the annotation has no fill color; the "none" checkbox
			// below mirrors this as its inverse.
			innerColorView.setVisibility(annotation.isHasInnerArgb() ? View.VISIBLE : View.GONE);
			innerColorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ColorPickerDialog.buildAndShow(
							context,
							innerColorPaint.getColor(),
							new ColorPickerView.OnColorChangedListener() {
								
								@Override
								public void colorChanged(int color) {
									innerColorPaint.setColor(color);
									innerColorView.invalidate();
								}
							}, 
							CHOOSE_COLOR,
							Message.CONFIRM,
							LibConfiguration.getColorPickerConfigurationFile(context),
							false, DrawUtil.getAlpha(innerColorPaint.getColor()));
				}
			});
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(colorWidth, colorHeight);
			innerColorView.setLayoutParams(llp2);
			layout.addView(innerColorView);
			
			innerColorCheck = new CheckBox(context);
			// Checked means "no fill color", which is why isHasInnerArgb returns the negation of
			// this state.
			innerColorCheck.setChecked(!annotation.isHasInnerArgb());
			innerColorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only hides the swatch. The fill paint keeps its color, so unchecking the box
					// restores the previous choice.
					innerColorView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				}
			});
			layout.addView(innerColorCheck, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			textView = new TextView(context);
			textView.setText(NONE);
			layout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			addView(layout);
		}
		// opacity
		if ( ! (annotation instanceof UnknownAnnotation)) {
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.OPACITY);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			opacitySeekBar = new SeekBar(context);
			// The range 0 to 255 matches an 8-bit alpha channel; the progress value is used
			// directly as alpha.
			opacitySeekBar.setMax(255);
			opacitySeekBar.setProgress(annotation.getAlpha());
			opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Reacts only to drags by the user, not to progress set from code.
					if ( ! fromUser) return;
					
					if (annotation.isColorUsable() && colorView != null) {
						int c = colorPaint.getColor();
						// Passes the bar's progress to DrawUtil.applyAlpha as the stroke color's
						// alpha. The fill color gets the same value just below.
						c = DrawUtil.applyAlpha(c, opacitySeekBar.getProgress());
						colorPaint.setColor(c);
						colorView.invalidate();
					}
					if (annotation.isInnerColorUsable() && innerColorView != null) {
						int c = innerColorPaint.getColor();
						c = DrawUtil.applyAlpha(c, opacitySeekBar.getProgress());
						innerColorPaint.setColor(c);
						innerColorView.invalidate();
					}
				}
			});
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			opacitySeekBar.setLayoutParams(llp2);
			layout.addView(opacitySeekBar);
			
			addView(layout);
		}
		// icon (text)
		if (annotation instanceof TextAnnotation) {
			TextAnnotation textAnnot = (TextAnnotation)annotation;
			
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding * 2, 0, padding);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.ICON);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			iconImage = new ImageView(context);
			// Uses colorPaint, so this row relies on text annotations also reporting
			// isColorUsable; otherwise colorPaint would be null here.
			iconImage.setImageBitmap(AppearanceService.getInstance().getColorApplyedBitmapForTextAnnotation(textAnnot.getName(), colorPaint.getColor()));
			iconImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.addView(iconImage);
			
			iconNameText = new TextView(context);
			iconNameText.setPadding(padding, 0, 0, 0);
			iconNameText.setText(textAnnot.getName());
			iconNameText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.addView(iconNameText);
			
			addView(layout);
			
			// Wrapped in a Runnable so that a tap anywhere on the icon row opens the icon list.
			final Runnable run = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(TextAnnotation.NAMES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen name is stored in iconNameText, which getIconName
							// returns. The preview bitmap uses the current stroke color.
							String name = TextAnnotation.NAMES[which];
							iconNameText.setText(name);
							iconImage.setImageBitmap(AppearanceService.getInstance().getColorApplyedBitmapForTextAnnotation(name, colorPaint.getColor()));
						}
					});
					AlertDialog ad = builder.create();
					ad.show();
				}
			};
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					run.run();
				}
			});
		}
		// border width
		if (annotation.isBorderWidthUsable()) {
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.BORDER_WIDTH);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			borderWidthEdit = new EditText(context);
			// Not focusable, so no keyboard appears; the value changes only through the list
			// dialog opened on click.
			borderWidthEdit.setFocusable(false);
			borderWidthEdit.setFocusableInTouchMode(false);
			// Concatenating a float yields text such as "1.0", the same form as the list entries
			// that getBorderWidth parses.
			borderWidthEdit.setText(annotation.getBorderWidth() + "");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			borderWidthEdit.setLayoutParams(llp2);
			layout.addView(borderWidthEdit);
			
			addView(layout);

			borderWidthEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Free text annotations get an extra "0.0" entry in the width list.
					uiPickBorderWidth(
						context,
						annotation instanceof FreeTextAnnotation,
						new Workable<String>() {
							@Override
							public void work(String value) {
								borderWidthEdit.setText(value);
							}
						});
				}
			});
		}
		// font size (freetext)
		if (annotation instanceof FreeTextAnnotation) {
			FreeTextAnnotation freeTextAnnot = (FreeTextAnnotation)annotation;
			
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.FONT_SIZE);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			fontSizeEdit = new EditText(context);
			fontSizeEdit.setFocusable(false);
			fontSizeEdit.setFocusableInTouchMode(false);
			fontSizeEdit.setText(freeTextAnnot.getFontSize() + "");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			fontSizeEdit.setLayoutParams(llp2);
			layout.addView(fontSizeEdit);
			
			addView(layout);
			
			fontSizeEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offers 6.0 to 30.0 in steps of 1. The chosen text goes into the field and is
					// parsed by getFontSize.
					final String[] data = new String[] {"6.0", "7.0", "8.0", "9.0", "10.0", "11.0", "12.0", "13.0", "14.0", "15.0", "16.0", "17.0", "18.0", "19.0", "20.0", "21.0", "22.0", "23.0", "24.0", "25.0", "26.0", "27.0", "28.0", "29.0", "30.0"};
					new AlertDialog.Builder(context) 
						.setTitle(Message.FONT_SIZE)
						.setItems(
							data,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									fontSizeEdit.setText(data[which]);
								}
							})
						.show();
				}
			});
		}
		// line head (line)
		if (annotation instanceof LineAnnotation) {
			LineAnnotation lineAnnot = (LineAnnotation)annotation;

			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding * 2, 0, padding);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.START);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);

			startHeadEdit = new EditText(context);
			startHeadEdit.setFocusable(false);
			startHeadEdit.setFocusableInTouchMode(false);
			// Shows the head type as a display name; getStartHeadType maps it back with
			// displayNameToHeadType.
			startHeadEdit.setText(LineAnnotation.headTypeToDisplayName(lineAnnot.getStartHeadType()));
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			startHeadEdit.setLayoutParams(llp2);
			layout.addView(startHeadEdit);
			
			addView(layout);
			
			startHeadEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choices are built through the same display-name mapping that the getter
					// reverses, so any pick can be converted back.
					final String[] data = new String[] {LineAnnotation.headTypeToDisplayName("OpenArrow"), LineAnnotation.headTypeToDisplayName("Circle"), LineAnnotation.headTypeToDisplayName("Square"), LineAnnotation.headTypeToDisplayName("None")};
					new AlertDialog.Builder(context) 
					.setTitle(Message.START)
					.setItems(
						data,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startHeadEdit.setText(data[which]);
							}
						})
					.show();
				}
			});
			
			// The end-head row reuses the start row's local variables but gets fresh view objects.
			layout = new LinearLayout(context);
			layout.setPadding(0, padding * 2, 0, padding);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			textView = new TextView(context);
			textView.setText(Message.END);
			llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);

			endHeadEdit = new EditText(context);
			endHeadEdit.setFocusable(false);
			endHeadEdit.setFocusableInTouchMode(false);
			endHeadEdit.setText(LineAnnotation.headTypeToDisplayName(lineAnnot.getEndHeadType()));
			llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			endHeadEdit.setLayoutParams(llp2);
			layout.addView(endHeadEdit);
			
			addView(layout);
			
			endHeadEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] data = new String[] {LineAnnotation.headTypeToDisplayName("OpenArrow"), LineAnnotation.headTypeToDisplayName("Circle"), LineAnnotation.headTypeToDisplayName("Square"), LineAnnotation.headTypeToDisplayName("None")};
					new AlertDialog.Builder(context) 
					.setTitle(Message.END)
					.setItems(
						data,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								endHeadEdit.setText(data[which]);
							}
						})
					.show();
				}
			});
		}
		// lock position and scale
		if (annotation.isScaleAdjustable() || annotation.isPositionAdjustable()) {
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding, 0, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.LOCK);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			lockCheck = new CheckBox(context);
			// Shown only when the annotation can be moved or resized; getLocked reads this box.
			lockCheck.setChecked(annotation.isLocked());
			layout.addView(lockCheck, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			textView = new TextView(context);
			textView.setText(Message.LOCK_POSITION_AND_SCALE);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			textView.setLayoutParams(llp2);
			layout.addView(textView);
			
			addView(layout);
		}

		// created date, modified date
		{
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(0, padding * 2, 0, padding);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView textView = new TextView(context);
			textView.setText(Message.CREATED_DATE);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			textView = new TextView(context);
			textView.setText(annotation.getFormattedCreationDate());
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			textView.setLayoutParams(llp2);
			layout.addView(textView);
			
			addView(layout);
			
			layout = new LinearLayout(context);
			layout.setPadding(0, padding * 2, 0, padding);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			textView = new TextView(context);
			textView.setText(Message.MODIFIED_DATE);
			llp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
			llp.weight = 0f;
			textView.setLayoutParams(llp);
			layout.addView(textView);
			
			textView = new TextView(context);
			textView.setText(annotation.getFormattedModDate());
			llp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp2.weight = 1f;
			textView.setLayoutParams(llp2);
			layout.addView(textView);
			
			addView(layout);
		}

		// level bottom
		{
			// A padding-sized empty view that adds space below the last row.
			View levelBottom = new View(context);
			levelBottom.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
			addView(levelBottom);
		}
		
		// After 10 ms, and only on SDK levels above 9, hides any soft keyboard through the subject
		// field's window.
		if (Build.VERSION.SDK_INT > 9) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					SystemUtil.hideSoftInput(subjectEdit, null);
				}
			}, 10);
		}
	}
	
	// instance method
	
	public int getArgb() {
		// Returns the stroke color including any alpha set by the picker or the opacity bar. It
		// needs the color row to have been built.
		return colorPaint.getColor();
	}
	
	public String getAuthor() {
		return authorEdit.getText().toString();
	}
	
	public float getBorderWidth() {
		// For example, "2.0" parses to 2.0f. Unparsable text is logged and gives 1f instead.
		try { return Float.parseFloat(borderWidthEdit.getText().toString()); } catch (Exception e) {LogUtil.e(e);}
		return 1f;
	}
	
	public String getEndHeadType() {
		// Converts the shown display name back to the head type string that the annotation uses.
		return LineAnnotation.displayNameToHeadType(endHeadEdit.getText().toString());
	}

	public float getFontSize() {
		// Unparsable text is logged, and the default of 12f is returned.
		try { return Float.parseFloat(fontSizeEdit.getText().toString()); } catch (Exception e) {LogUtil.e(e);}
		return 12f;
	}

	public String getIconName() {
		return iconNameText.getText().toString();
	}
	
	public int getInnerArgb() {
		return innerColorPaint.getColor();
	}
	
	public int getOpacity() {
		// Returns 0 to 255, the same scale applied as alpha to the swatch paints.
		return opacitySeekBar.getProgress();
	}
	
	public String getStartHeadType() {
		return LineAnnotation.displayNameToHeadType(startHeadEdit.getText().toString());
	}

	public String getSubject() {
		return subjectEdit.getText().toString();
	}
	
	public boolean isHasInnerArgb() {
		// True when the "none" box is unchecked, meaning the annotation should keep a fill color.
		return ! innerColorCheck.isChecked();
	}

	public boolean isLocked() {
		return lockCheck.isChecked();
	}
	
	// class method
	
	public static void uiPickBorderWidth(Context context, boolean freeText, final Workable<String> callback) {
		// The free text list holds 23 entries starting at "0.0"; the other list holds 22 starting
		// at "0.3". Both end at "20.0".
		final String[] data = freeText ? new String[] {"0.0", "0.3", "0.5", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0", "10.0", "11.0", "12.0", "13.0", "14.0", "15.0", "16.0", "17.0", "18.0", "19.0", "20.0"} : new String[] {"0.3", "0.5", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0", "10.0", "11.0", "12.0", "13.0", "14.0", "15.0", "16.0", "17.0", "18.0", "19.0", "20.0"}; 
		new AlertDialog.Builder(context) 
			.setTitle(Message.BORDER_WIDTH)
			.setItems(
				data,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same array that was given to setItems, so it always
						// falls within data.
						callback.work(data[which]);
					}
				})
			.show();
	}
	
}
