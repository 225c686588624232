package udk.android.reader.env;

/** Stand-in for the PDF SDK's LibConstant (not in the tree): keys of the SDK's stored settings. */
public class LibConstant {
	public static final String GLOBAL_CONFKEY_ANNOTATION_AUTHOR = "annotation_author";
	public static final String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE = "annotation_borderwidth_figure";
	public static final String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND = "annotation_borderwidth_freehand";
	public static final String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON = "annotation_borderwidth_polygon";
	public static final String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX = "annotation_borderwidth_textbox";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE = "annotation_color_figure";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER = "annotation_color_figure_inner";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS = "annotation_color_figure_inner_exists";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND = "annotation_color_freehand";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT = "annotation_color_highlight";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_NOTE = "annotation_color_note";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON = "annotation_color_polygon";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER = "annotation_color_polygon_inner";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER_EXISTS = "annotation_color_polygon_inner_exists";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT = "annotation_color_strikeout";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX = "annotation_color_textbox";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER = "annotation_color_textbox_inner";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = "annotation_color_textbox_inner_exists";
	public static final String GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE = "annotation_color_underline";
	public static final String GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_TEXTBOX = "annotation_fontsize_textbox";
	public static final String GLOBAL_CONFKEY_ANNOTATION_NOTE_NAME = "annotation_note_name";
}
