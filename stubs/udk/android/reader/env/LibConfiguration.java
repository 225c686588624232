package udk.android.reader.env;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** Stand-in for the PDF SDK's LibConfiguration (not in the tree): the SDK's process-wide settings. */
public class LibConfiguration {
	// Document and viewing features: these look edition-driven, and nothing in the app turns on the ones that are off.
	public static boolean USE_DOUBLE_PAGE_VIEWING = false;
	public static boolean USE_EBOOK_MODE = true;
	public static boolean USE_FORM = false;
	public static boolean USE_JAVASCRIPT = false;
	public static boolean USE_NOVIEW_LIBRARY = false;
	public static boolean USE_EXTRACT_DATA = false;
	public static boolean USE_PAGE_TRANSFORM = false;
	public static boolean USE_PAGE_TRANSFORM_PUNCH = false;
	public static boolean SUPPORT_BGM = false;
	public static boolean USE_BGM = false;
	public static boolean USE_COLLABORATION = false;
	public static boolean USE_ANNOTATION_HANDLE = false;
	public static boolean USE_ANNOTATION_TYPEWRITER = false;
	public static boolean USE_ANNOTATION_EFFCET_CLOUDY = false;
	public static boolean USE_ANNOTATION_PAGE_ACTION_BY_OBJECT = false;
	public static float USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT = 0.5f;
	public static boolean USE_ANNOTATION_TAPPED_EFFECT_ADVANCED = false;
	public static boolean USE_DEFAULT_LINK_ACTION = true;
	public static boolean BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING = false;
	public static boolean LINK_HIGHLIGHT = true;
	public static boolean ENABLE_NOTIFICATION_BAR_ON_READER = true;
	public static boolean SAVE_ANNOTATION_IMMEDIATELY = false;
	public static int USER_LOG_LEVEL = 0;

	// Quiz and media
	public static boolean QUIZ_CONTENTS_OPENTIME_PRE_SERVE = true;
	public static boolean QUIZ_DRAGGABLE = true;
	public static boolean QUIZ_SAVE_TOGGLELAYER_STATE = false;
	public static boolean QUIZ_SHOW_ANSWER_FOR_ONLY_INCORRECT = false;
	public static boolean QUIZ_SHOW_PROCESSING_DIALOG = true;
	public static boolean AUDIO_PLAY_WITH_TEXT_HIGHLIGHT_SUBTITLE_ONLY = false;
	public static int AUDIO_TEXT_HIGHLIGHT_COLOR = 0x5500A0FF;
	public static boolean AUDIO_TEXT_HIGHLIGHT_ROUND_RECT = true;
	public static boolean AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR = false;

	// Text search and selection
	public static boolean ADJUST_MARKED_AREA_FOR_TEXT = true;
	public static boolean TEXT_SEARCH_INCLUDE_TEXT = true;
	public static int TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT = 3;

	// Annotation defaults (colours ARGB, widths and font sizes in points)
	public static String ANNOTATION_AUTHOR = "";
	public static boolean ANNOTATION_AUTHOR_EDITABLE = true;
	public static boolean ANNOTATION_AUTHOR_VISIBLE = true;
	public static String ANNOTATION_SUBJECT_FREEHAND_CUSTOM = null;
	public static String ANNOTATION_NOTE_NAME = "Comment";
	public static String ANNOTATION_FILEATTACHMENT_NAME = "PushPin";
	public static int ANNOTATION_COLOR_HIGHLIGHT = 0x80FFFF00;
	public static int ANNOTATION_COLOR_UNDERLINE = 0xFF00A000;
	public static int ANNOTATION_COLOR_STRIKEOUT = 0xFFFF0000;
	public static int ANNOTATION_COLOR_NOTE = 0xFFFFD700;
	public static int ANNOTATION_COLOR_FREEHAND = 0xFF0000FF;
	public static int ANNOTATION_COLOR_FILEATTACHMENT = 0xFF0000FF;
	public static int ANNOTATION_COLOR_FIGURE = 0xFFFF0000;
	public static int ANNOTATION_COLOR_FIGURE_INNER = 0x00FFFFFF;
	public static boolean ANNOTATION_COLOR_FIGURE_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_POLYGON = 0xFFFF0000;
	public static int ANNOTATION_COLOR_POLYGON_INNER = 0x00FFFFFF;
	public static boolean ANNOTATION_COLOR_POLYGON_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_TEXTBOX = 0xFF000000;
	public static int ANNOTATION_COLOR_TEXTBOX_INNER = 0xFFFFFFFF;
	public static boolean ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_MEASURE = 0xFF0000FF;
	public static int ANNOTATION_COLOR_MEASURE_STANDARD = 0xFFFF0000;
	public static int ANNOTATION_COLOR_REDACT = 0xFFFF0000;
	public static int ANNOTATION_COLOR_REDACT_INNER = 0xFF000000;
	public static boolean ANNOTATION_COLOR_REDACT_INNER_EXISTS = true;
	public static int ANNOTATION_COLOR_REDACT_TEXT = 0xFFFFFFFF;
	public static int ANNOTATION_COLOR_REDACT_BLACKMARK = 0xFF000000;
	public static float ANNOTATION_BORDERWIDTH_FIGURE = 2f;
	public static float ANNOTATION_BORDERWIDTH_FREEHAND = 2f;
	public static float ANNOTATION_BORDERWIDTH_POLYGON = 2f;
	public static float ANNOTATION_BORDERWIDTH_TEXTBOX = 1f;
	public static float ANNOTATION_BORDERWIDTH_MEASURE = 1f;
	public static float ANNOTATION_BORDERWIDTH_REDACT = 1f;
	public static float ANNOTATION_FONTSIZE_TEXTBOX = 12f;
	public static float ANNOTATION_FONTSIZE_MEASURE = 10f;
	public static float ANNOTATION_FONTSIZE_REDACT = 12f;
	public static float ANNOTATION_MEASURE_STANDARD_VLUE = 1f;
	public static String DEFAULT_ANNOTATION_ARROW_HEADTYPE_START = "None";
	public static String DEFAULT_ANNOTATION_ARROW_HEADTYPE_END = "OpenArrow";
	public static boolean DEFAULT_ANNOTATION_REDACT_REPEAT = false;
	public static String DEFAULT_ANNOTATION_REDACT_OVERLAY_TEXT = "";
	public static boolean XFDF_EXPORTTIME_DONT_LOOKUP_ANNOTATIONS_WITH_FASTOPEN = false;
	public static boolean XFDF_STAMP_INCLUDE_IMAGE_DATA = true;

	// Rendering and caching
	public static boolean USE_NRDS = false;
	public static boolean NATIVE_FILE_CACHING_FOR_TILE_EXTRA = false;
	public static int NATIVE_FILE_CACHING_FOR_TILE_COUNTLIMIT_PER_PAGE = 16;
	public static int NATIVE_FILE_CACHING_FOR_TILE_SIZE_FAULT_IGNORE_ADJ = 2;
	public static boolean CACHING_CURRENT_BASIC_ONLY = false;
	public static boolean DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = false;
	public static boolean OTHERPAGE_TILEWORK = false;
	public static boolean PRERENDER_CURRENTPAGE_TILE = true;
	public static boolean PRERENDER_NEXTPAGE_TILE = false;
	public static int TILE_DATA_CACHING_MAX_PAGE_COUNT = 2;
	public static boolean TRY_FIND_CACHED_TILE = true;
	public static boolean USE_TILE_RENDERING_SMALL = false;
	public static boolean USE_TILE_RENDERING_VERTICAL = false;
	public static boolean RENDERDATA_MAANGE_JOIN_FINALIZE = false;
	public static boolean DEBUGDRAW = false;
	public static boolean DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = false;
	public static boolean DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT = false;

	// Screen sizes and colours
	public static float DENSITY = 1f;
	public static int SIZE_DIP_ICON_CHOICE = 24;
	public static int SIZE_DIP_MAIN_MENU_TEXT = 14;
	public static float SIZE_TEXT_NORMAL = 14f;
	public static float SIZE_TEXT_SMALL = 12f;
	public static int THUMBVIEW_ITEM_WIDTH_DIP = 120;
	public static int THUMBVIEW_PADDING_DIP = 8;
	public static int THUMBVIEW_HORIZONTAL_SPACING_DIP = 8;
	public static int THUMBVIEW_VERTICAL_SPACING_DIP = 8;
	public static int COLOR_32_BACKGROUND_LIGHT = 0xFFF5F5F5;
	public static int COLOR_32_TEXT_IN_LIGHT = 0xFF222222;
	public static int COLOR_32_MENU_ACTIVATED = 0xFF1E88E5;
	public static int COLOR_32_MENU_DEACTIVATED = 0xFF9E9E9E;

	private static final String PREFERENCES = "udk_settings";

	public static float dip2pixel(float dip) {
		return dip * DENSITY;
	}

	/** The folder of the SDK's resources for this app; a document is opened with it. */
	public static String lookupInitializeEnvironment(Context context) {
		DENSITY = context.getResources().getDisplayMetrics().density;
		File dir = new File(context.getFilesDir(), "udk");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The folder where media and attached files are written before they are shown. */
	public static File getMediaTempDir(Context context) {
		File dir = new File(context.getCacheDir(), "udk_media");
		dir.mkdirs();
		return dir;
	}

	/** The file where the colour picker keeps its colours. */
	public static File getColorPickerConfigurationFile(Context context) {
		return new File(context.getFilesDir(), "udk_colorpicker.cfg");
	}

	/** Keeps a changed default for the next start. */
	public static void updateLocalSetting(Context context, String key, Object value) {
		if (context == null) return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else editor.putString(key, value == null ? null : value.toString());
		editor.apply();
	}
}
