/*
 * Builds a quiz model from a PDF's AcroForm fields whose titles start with the EZPDFTEST_ prefix,
 * grades the user's field values against expected answers, and shows the results on widgets and
 * linked animations. lookupQuiz is the hub: it sorts fields into QuizGroup and QuizItem objects,
 * links items that share a question-group key, and caches the list for the current document state;
 * nearly every other public method reaches the model through it or through lookupQuiz(int).
 * Marking resets an item's drawing info, stores a CORRECT or WRONG result, attaches
 * QuizDrawingInfo to widgets, and ends with one appearance-changed event covering every widget it
 * touched. Separate paths flip toggle-layer annotations under group, reset-group and clicker
 * rules, track the line being dragged in a line quiz, and run grading on background threads that
 * call back on the UI thread.
 */
package udk.android.reader.pdf.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.ButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.CheckWidgetAnnotation;
import udk.android.reader.pdf.annotation.ComboWidgetAnnotation;
import udk.android.reader.pdf.annotation.QuizDrawingInfo;
import udk.android.reader.pdf.annotation.RadioWidgetAnnotation;
import udk.android.reader.pdf.form.ButtonField;
import udk.android.reader.pdf.form.ComboField;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldOption;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.pdf.form.RadioField;
import udk.android.reader.pdf.form.TextField;
import udk.android.reader.pdf.quiz.QuizItem.QuizResult;
import udk.android.reader.pdf.quiz.QuizItem.QuizType;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.tts.TTSService;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.RegexUtil;
import udk.android.util.ThreadUtil;

public class QuizService{

    /**
     * Values of the EZPDFTEST_TYPE key on a question field. lookupQuiz compares only Check,
     * MultiText, Line and SpotDifference directly; for any other value, or none, the class of the
     * item's single answer field decides between SINGLE_TEXT, SINGLE_RADIO and SINGLE_COMBO.
     */
    public static final String QUIZ_TYPE_VALUE_TEXT = "Text";
    public static final String QUIZ_TYPE_VALUE_MULTITEXT = "MultiText";
    public static final String QUIZ_TYPE_VALUE_CHECK = "Check";
    public static final String QUIZ_TYPE_VALUE_RADIO = "Radio";
    public static final String QUIZ_TYPE_VALUE_COMBO = "Combo";
    public static final String QUIZ_TYPE_VALUE_LINE = "Line";
    public static final String QUIZ_TYPE_VALUE_SPOTDIFFERENCE = "SpotDifference";

    public static final String QUIZ_WRONG_ANSWER_ANIMATION = "EZPDFTEST_WRONG_ANSWER_ANIMATION";

    public static final String QUIZ_CORRECT_ANSWER_ANIMATION = "EZPDFTEST_CORRECT_ANSWER_ANIMATION";

    /** true/false */
    public static final String QUIZ_AUTO_CHECK_ANSWER = "EZPDFTEST_AUTO_CHECK_ANSWER";
    /**
     * Field title grammar: prefix, group name, dot, item name, then a suffix. For example,
     * EZPDFTEST_G1.Item3.Q is the question of item Item3 in group G1, and its answer fields end in
     * .A or .A.<tail>. A text field ending in .SCORE holds the group's score, and a field ending
     * in .AREA is the group's grading area.
     */
    public static final String QUIZ_FIELDTITLE_PREFIX = "EZPDFTEST_";
    public static final String QUIZ_FIELDTITLE_QUESTION_SUFFIX = ".Q";
    public static final String QUIZ_FIELDTITLE_ANSWER_SUFFIX = ".A";
    public static final String QUIZ_FIELDTITLE_SCORE_SUFFIX = ".SCORE";
    public static final String QUIZ_FIELDTITLE_AREA_SUFFIX = ".AREA"; // 채점에 필요한 Area

    /**
     * Keys read from question or score fields while lookupQuiz builds the model. A per-item score
     * of zero is later replaced by an even share of the group's points in getGroupMarkAnnotations.
     */
    public static final String QUIZ_KEY_TYPE = "EZPDFTEST_TYPE";
    public static final String QUIZ_KEY_SCORE_FOR_PERFECT = "EZPDFTEST_PERFECT_SCORE";
    public static final String QUIZ_KEY_SCORE_FOR_ITEM = "EZPDFTEST_SCORE";
    // 절대값
    public static final String QUIZ_KEY_DEDUCTION_FOR_ITEM = "EZPDFTEST_DEDUCTION";
    /**
     * Question fields that carry the same EZPDFTEST_GROUP value are chained in field order into a
     * question group, and grading, solving, resetting and tried-checks walk that chain as one
     * unit.
     */
    public static final String QUIZ_KEY_GROUP = "EZPDFTEST_GROUP";
    /**
     * When a question field leaves these unset, lookupQuiz uses false for ignore-order, true for
     * ignore-case and true for showing the correct answer at grading time.
     */
    public static final String QUIZ_KEY_ANSWER_OPTION_IGNORE_ORDER = "EZPDFTEST_ANSWER_IGNORE_ORDER";
    public static final String QUIZ_KEY_ANSWER_OPTION_IGNORE_CASE = "EZPDFTEST_ANSWER_IGNORE_CASE";
    public static final String QUIZ_KEY_ANSWER_GRADETIME_SHOW_CORRECT = "EZPDFTEST_SHOW_CORRECT_ANSWER";
    /** true/false */
    public static final String QUIZ_KEY_SCORE_OPTION_HAS_INDEPENDENT_SCORE = "EZPDFTEST_QUESTION_HAS_SCORE";
    /** 예) Score: <S> / <P> (<R>%) 포맷항목 : <P>:배점, <S>:취득점수, <SC>:정답점수, <SW>:오답감점, <R>:취득률(%), <C>:정답갯수, <W>:오답갯수, <T>:총문제갯수 */
    public static final String QUIZ_KEY_SCORE_FORMAT = "EZPDFTEST_SCORE_FORMAT";

    /**
     * Separates several expected answers inside one export value and serves as the marker in the
     * order-free text match. Wherever it is passed to String.split it is escaped with a backslash,
     * because split takes a regular expression.
     */
    public static final String QUIZ_MULTIANSWER_DELIMITER = "^";   // 사용자 입력값이나 정답처리시 MultiText 구분자

    /**
     * Because this prefix itself starts with QUIZ_FIELDTITLE_PREFIX, isQuiz also accepts these
     * fields. getQuizGroupName then gives each such item its own group named after the item, and
     * lookupQuiz adds more fields for it in a second pass.
     */
    public static final String QUIZ_V2_FIELDTITLE_ITEM_PREFIX = "EZPDFTEST_QA_"; // item 단위 API v2, 테스트 항목 필드지원

    /**
     * The page piece info name and key that isViewerOptionCheckOnClick reads from page 0, with
     * true as the default.
     */
    public static final String QUIZ_VIEWEROPTION_INFONAME = "ezPDFPlayer";
    public static final String QUIZ_VIEWEROPTION_CHECKONCLICK_CHECK_KEY = "QA.CheckOnClick";

    /**
     * Drag-and-drop and toggle-layer configuration keys share the EZPDF_DRAGNDROP and
     * EZPDF_TOGGLELAYER prefixes, and each key has its default and allowed values beside it. In
     * this class, the group-type values are compared in onQuizToggleLayerTapped and
     * isIgnoreQuizToggleLayerState.
     */
    public static final int QUIZ_DEFALUTVALUE_DRAGNDROP_ANIMATION_DELAY = 100;
    public static final int QUIZ_DEFALUTVALUE_DRAGNDROP_ANIMATION_FRAMES = 6;
    public static final String QUIZ_DRAGNDROP_ALIGN_CHECKKEY = "EZPDF_DRAGNDROP.ALIGN";
    public static final String QUIZ_DRAGNDROP_ALIGN_DEFAULTVALUE = "Center";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_ALIGNED = "Aligned";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_BOTTOM = "Bottom";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_CENTER = "Center";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_LEFT = "Left";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_NONE = "None";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_RANDOM = "Random";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_RIGHT = "Right";
    public static final String QUIZ_DRAGNDROP_ALIGN_VALUE_TOP = "Top";
    public static final int QUIZ_DRAGNDROP_ALPHA_DEFAULTVALUE = 100;
    public static final String QUIZ_DRAGNDROP_ALPHA_KEY = "EZPDF_DRAGNDROP.ALPHA";
    public static final int QUIZ_DRAGNDROP_ANIMATION_ALPHA_DEFAULTVALUE = 100;
    public static final String QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.AUTOPLAY";
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_DEFAULTVALUE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_NONE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_PAGEOPEN = 1;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTOPLAY_VALUE_PAGEVISIBLE = 2;
    public static final String QUIZ_DRAGNDROP_ANIMATION_AUTORESET_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.AUTORESET";
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_DEFAULTVALUE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_NONE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_PAGECLOSE = 1;
    public static final int QUIZ_DRAGNDROP_ANIMATION_AUTORESET_VALUE_PAGEINVISIBLE = 2;
    public static final String QUIZ_DRAGNDROP_ANIMATION_END_ALPHA_KEY = "EZPDF_DRAGNDROP.ANIMATION.A1";
    public static final String QUIZ_DRAGNDROP_ANIMATION_END_ROTATE_KEY = "EZPDF_DRAGNDROP.ANIMATION.R1";
    public static final String QUIZ_DRAGNDROP_ANIMATION_END_SCALE_KEY = "EZPDF_DRAGNDROP.ANIMATION.S1";
    public static final String QUIZ_DRAGNDROP_ANIMATION_END_X_KEY = "EZPDF_DRAGNDROP.ANIMATION.DX1";
    public static final String QUIZ_DRAGNDROP_ANIMATION_END_Y_KEY = "EZPDF_DRAGNDROP.ANIMATION.DY1";
    public static final String QUIZ_DRAGNDROP_ANIMATION_FINAL_HIDDEN_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.FINAL_HIDDEN";
    public static final boolean QUIZ_DRAGNDROP_ANIMATION_FINAL_HIDDEN_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_ANIMATION_FRAME_RESOURCE_KEY = "EZPDF_DRAGNDROP";
    public static final String QUIZ_DRAGNDROP_ANIMATION_INITIAL_HIDDEN_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.INITIAL_HIDDEN";
    public static final boolean QUIZ_DRAGNDROP_ANIMATION_INITIAL_HIDDEN_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_ANIMATION_KEY = "EZPDF_DRAGNDROP.ANIMATION";
    public static final String QUIZ_DRAGNDROP_ANIMATION_ONEWAY_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.ONEWAY";
    public static final boolean QUIZ_DRAGNDROP_ANIMATION_ONEWAY_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_ANIMATION_REPEAT_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.REPEAT";
    public static final int QUIZ_DRAGNDROP_ANIMATION_REPEAT_DEFAULTVALUE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_REPEAT_VALUE_INFINITY = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_ROTATE_DEFAULTVALUE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_SCALE_DEFAULTVALUE = 100;
    public static final String QUIZ_DRAGNDROP_ANIMATION_START_ALPHA_KEY = "EZPDF_DRAGNDROP.ANIMATION.A0";
    public static final String QUIZ_DRAGNDROP_ANIMATION_START_ROTATE_KEY = "EZPDF_DRAGNDROP.ANIMATION.R0";
    public static final String QUIZ_DRAGNDROP_ANIMATION_START_SCALE_KEY = "EZPDF_DRAGNDROP.ANIMATION.S0";
    public static final String QUIZ_DRAGNDROP_ANIMATION_START_X_KEY = "EZPDF_DRAGNDROP.ANIMATION.DX0";
    public static final String QUIZ_DRAGNDROP_ANIMATION_START_Y_KEY = "EZPDF_DRAGNDROP.ANIMATION.DY0";
    public static final String QUIZ_DRAGNDROP_ANIMATION_TYPE_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.TYPE";
    public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_DEFAULTVALUE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_FRAME = 2;
    public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_NONE = 0;
    public static final int QUIZ_DRAGNDROP_ANIMATION_TYPE_VALUE_SIMPLE = 1;
    public static final String QUIZ_DRAGNDROP_ANIMATION_USEPATH_CHECKKEY = "EZPDF_DRAGNDROP.ANIMATION.USEPATH";
    public static final boolean QUIZ_DRAGNDROP_ANIMATION_USEPATH_DEFAULTVALUE = false;
    public static final int QUIZ_DRAGNDROP_CAPACITY_DEFAULTVALUE_INFINITY = 0;
    public static final String QUIZ_DRAGNDROP_CAPACITY_KEY = "EZPDF_DRAGNDROP.CAPACITY";
    public static final String QUIZ_DRAGNDROP_COMPLETE_ANIMATION_OBJECT_REF_CHECKKEY = "EZPDF_DRAGNDROP.COMPLETE_ANIMATION";
    public static final int QUIZ_DRAGNDROP_DIRECTION_DEFAULTVALUE = 0;
    public static final String QUIZ_DRAGNDROP_DIRECTION_KEY = "EZPDF_DRAGNDROP.DIR";
    public static final int QUIZ_DRAGNDROP_DROPBOX_CAPACITY_DEFAULTVALUE_INFINITY = 0;
    public static final String QUIZ_DRAGNDROP_DROPBOX_CAPACITY_KEY = "EZPDF_DRAGNDROP.CAPACITY";
    public static final String QUIZ_DRAGNDROP_FAIL_ANIMATION_KEY = "EZPDF_DRAGNDROP.FAIL_ANIMATION";
    public static final String QUIZ_DRAGNDROP_FIT_DEFAULTVALUE = "None";
    public static final String QUIZ_DRAGNDROP_FIT_TYPE_CHECKKEY = "EZPDF_DRAGNDROP.FIT";
    public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT = "Fit";
    public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT_H = "FitH";
    public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_FIT_V = "FitV";
    public static final String QUIZ_DRAGNDROP_FIT_TYPE_VALUE_NONE = "None";
    public static final String QUIZ_DRAGNDROP_FLIP_X_CHECKKEY = "EZPDF_DRAGNDROP.FLIPX";
    public static final boolean QUIZ_DRAGNDROP_FLIP_X_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_FLIP_Y_CHECKKEY = "EZPDF_DRAGNDROP.FLIPY";
    public static final boolean QUIZ_DRAGNDROP_FLIP_Y_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_HOTSPOT_CHECKKEY = "EZPDF_DRAGNDROP.HOTSPOT";
    public static final int QUIZ_DRAGNDROP_HOTSPOT_DEFAULTVALUE = -1;
    public static final String QUIZ_DRAGNDROP_PATH_ALPHA_CHECKKEY = "EZPDF_DRAGNDROP.PATH_ALPHA";
    public static final int QUIZ_DRAGNDROP_PATH_ALPHA_DEFAULTVALUE = 80;
    public static final String QUIZ_DRAGNDROP_PATH_COLOR_CHECKKEY = "EZPDF_DRAGNDROP.PATH_COLOR";
    public static final int QUIZ_DRAGNDROP_PATH_COLOR_DEFAULTVALUE = 0;
    public static final String QUIZ_DRAGNDROP_PATH_DRAW_CHECKKEY = "EZPDF_DRAGNDROP.PATH_DRAW";
    public static final boolean QUIZ_DRAGNDROP_PATH_DRAW_DEFAULTVALUE = false;
    public static final String QUIZ_DRAGNDROP_PATH_WIDTH_CHECKKEY = "EZPDF_DRAGNDROP.PATH_WIDTH";
    public static final int QUIZ_DRAGNDROP_PATH_WIDTH_DEFAULTVALUE = 5;
    public static final String QUIZ_DRAGNDROP_PLAY_ANIMATION_OBJECT_REF_CHECKKEY = "EZPDF_DRAGNDROP.PLAY_ANIMATION";
    public static final String QUIZ_DRAGNDROP_ROTATABLE_CHECKKEY = "EZPDF_DRAGNDROP.ROTATABLE";
    public static final boolean QUIZ_DRAGNDROP_ROTATABLE_DEFAULTVALUE = false;
    public static final int QUIZ_DRAGNDROP_ROTATE_DEFAULTVALUE = 0;
    public static final String QUIZ_DRAGNDROP_ROTATE_KEY = "EZPDF_DRAGNDROP.ROTATE";
    public static final int QUIZ_DRAGNDROP_SCALE_DEFAULTVALUE = 100;
    public static final String QUIZ_DRAGNDROP_SCALE_KEY = "EZPDF_DRAGNDROP.SCALE";
    public static final String QUIZ_DRAGNDROP_TYPE_CHECK_KEY = "EZPDF_DRAGNDROP.TYPE";
    public static final String QUIZ_DRAGNDROP_TYPE_DRAG_CHECK_VALUE = "Drag";
    public static final String QUIZ_DRAGNDROP_TYPE_DROP_CHECK_VALUE = "Drop";
    public static final String QUIZ_DRAGNDROP_TYPE_PATH_CHECK_VALUE = "Path";
    public static final String QUIZ_KEY_DRAGNDROP_ANIMATION_DELAY = "EZPDF_DRAGNDROP.ANIMATION.DELAY";
    public static final String QUIZ_KEY_DRAGNDROP_ANIMATION_FRAMES = "EZPDF_DRAGNDROP.ANIMATION.FRAMES";
    public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_PATH_ID = "EZPDF_DRAGNDROP.PATH";
    public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_SOURCE_ID = "EZPDF_DRAGNDROP.SOURCE";
    public static final String QUIZ_KEY_DRAGNDROP_DRAGOBJ_DRAGNDROP_TARGET_ID = "EZPDF_DRAGNDROP.TARGET";
    public static final String QUIZ_KEY_DRAGNDROP_ID = "EZPDF_DRAGNDROP.ID";
    public static final String QUIZ_SCREEN_SUBTITLE_ON_SCREEN = "EZPDF_SCREEN_SUBTILTE_ON_SCREEN";
    public static final String QUIZ_SCREEN_SUBTITLE_ZOOMBOX = "EZPDF_SCREEN_SUBTILTE_ZOOMBOX";
    public static final String QUIZ_TOGGLELAYER_ANIMATION = "EZPDF_TOGGLELAYER.ANIMATION";
    public static final String QUIZ_TOGGLELAYER_CHECK_KEY = "EZPDF_TOGGLELAYER.ACTION";
    public static final String QUIZ_TOGGLELAYER_CLICKER_CHECK_VALUE = "Clicker";
    public static final String QUIZ_TOGGLELAYER_COMPLETE_ANIMATION = "EZPDF_TOGGLELAYER.COMPLETE_ANIMATION";
    public static final String QUIZ_TOGGLELAYER_DISABLED_CHECK_KEY = "EZPDF_TOGGLELAYER.Disabled";
    public static final String QUIZ_TOGGLELAYER_GROUPINDEPENDENT_CHECK_KEY = "EZPDF_TOGGLELAYER.INDEPENDENT";
    public static final String QUIZ_TOGGLELAYER_GROUPTYPE_CHECK_KEY = "EZPDF_TOGGLELAYER.GROUPTYPE";
    public static final String QUIZ_TOGGLELAYER_GROUPTYPE_INUNISON_CHECK_VALUE = "InUnison";
    public static final String QUIZ_TOGGLELAYER_GROUP_CHECK_KEY = "EZPDF_TOGGLELAYER.GROUP";
    public static final String QUIZ_TOGGLELAYER_INITIALHIDDEN_CHECK_KEY = "EZPDF_TOGGLELAYER.INITIALHIDDEN";
    public static final String QUIZ_TOGGLELAYER_INITIALOPEN_CHECK_KEY = "EZPDF_TOGGLELAYER.INITIALOPEN";
    public static final String QUIZ_TOGGLELAYER_KNOWLEDGETAP_CHECK_VALUE = "Toggle";
    public static final String QUIZ_TOGGLELAYER_MODAL_CHECK_KEY = "EZPDF_TOGGLELAYER.MODAL";
    public static final String QUIZ_TOGGLELAYER_RESET_GROUP = "EZPDF_TOGGLELAYER.RESETGROUP";
    /**
     * The stateSavingModel cases in isIgnoreQuizToggleLayerState. RESET (3) falls into the default
     * branch, so it never asks for a layer to be skipped.
     */
    public static final int QUIZ_TOGGLELAYER_STATE_NONE = 0;
    public static final int QUIZ_TOGGLELAYER_STATE_PLAY = 2;
    public static final int QUIZ_TOGGLELAYER_STATE_RESET = 3;
    public static final int QUIZ_TOGGLELAYER_STATE_STOP = 1;
    public static final String QUIZ_TOGGLELAYER_TTS_CHECK_KEY = "EZPDF_TOGGLELAYER.TTS";
    public static final String QUIZ_TOGGLELAYER_TTS_CHECK_VALUE = "Yes";
    public static final String QUIZ_TOGGLELAYER_WORDBLOCK_CHECK_VALUE = "Puzzle";
    public static final String QUIZ_TOGGLELAYER_ZOOMBOX_CHECK_VALUE = "Zoom";
    public static final String QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE = "MutuallyExclusive";
    public static final String QUIZ_URI_PREFIX = "ezpdftest:";


    ////////////////////////////////////////////////////////////////////////////////////

    /** 드래그 가능하도록 설정한 Draggable들을 가져옵니다.
     */
    public List<Annotation> getDragables(int pno){
        // Returns null when the library flag turns dragging off or when the document has no quiz.
        // Otherwise it returns a list, possibly empty, of the widgets on page pno that belong to
        // the single answer field of each LINE item.
        if(!LibConfiguration.QUIZ_DRAGGABLE)
            return null;

        List<QuizGroup> quizs = lookupQuiz();
        if(!AssignChecker.isEmpty(quizs))
        {
            // The key joins the group list's hashCode with the page, for example "12345@3". For an
            // ArrayList that hash is computed from its elements. Only one page's result is kept,
            // so moving to another page recomputes it, and a rebuilt group list gives a new key.
            String cacheKey = quizs.hashCode() + "@" + pno;

            if(cacheKey.equals(cachedDraggablesKey) && cachedDraggables != null)
                return cachedDraggables;

            List<Annotation> dragables = new ArrayList<Annotation>();

            for (QuizGroup group : quizs) {

                for (int i = 0; i < group.getItemCount(); i++) {
                    QuizItem item = group.getItem(i);

                    if(QuizType.LINE == item.getItemType())
                    {
                        // In a line quiz the draggable objects are the widgets of the item's combo
                        // answer field. dragEnd later writes the chosen destination index into
                        // that field.
                        dragables.addAll(formService.getFieldAnnotationsInPage(item.getSingleAnswer(), pno));
                    }

                }

            }

            cachedDraggables = dragables;
            cachedDraggablesKey = cacheKey;

            return dragables;
        }

        return null;
    }


    /**
     * For v2 fields the item name also serves as the group name. Otherwise the group is the text
     * before the first dot of the item name; for example, EZPDFTEST_G1.Item3.A gives G1.Item3 and
     * then G1. The item name must contain a dot, or substring(0, -1) throws.
     */
    public String getQuizGroupName(FormField field) {
        if( v2IsQuizItem(field)) {
            return v2GetQuizItemName(field);
        }

        String questionName = getQuizItemName(field);
        return questionName.substring(0, questionName.indexOf('.'));
    }

    public String getQuizItemName(FormField field) {
        String questionName = field.getTitle();

        // String.replace removes every occurrence of the prefix, not only the leading one.
        questionName = questionName.replace(QUIZ_FIELDTITLE_PREFIX, "");

        // These two passes first drop a final .Q or .A, then a trailing .A.<tail>; for example,
        // G1.Item3.A.2 becomes G1.Item3. Suffixes such as .SCORE or .AREA stay, so
        // EZPDFTEST_G1.SCORE still yields group G1.
        questionName = questionName.replaceAll("\\.[QA]$", "");
        questionName = questionName.replaceAll("\\.A\\..+$", "");

        return questionName;
    }

    public FormField getQuizQuestionFromAnswer(FormField dragObj)
    {
        String title = dragObj.getTitle();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\.A(\\..+)?$").matcher(title);
        int index = matcher.find() ? matcher.start() : -1;
        // 10 is the length of QUIZ_FIELDTITLE_PREFIX, so null is returned when ".A" is absent (-1)
        // or starts before the end of the prefix. The ".A" that ends the title or begins a
        // ".A.<suffix>" tail is used, so "EZPDFTEST_G1.Item3.A" maps to "EZPDFTEST_G1.Item3.Q".
        if(index < 10){
            return null;
        }
        // Keeps everything before .A and appends .Q, so every answer field of one item resolves to
        // the same question title, which is then looked up in the AcroForm.
        title = title.subSequence(0, index) + QUIZ_FIELDTITLE_QUESTION_SUFFIX;

        return formService.getAcroForm().findByTitle(title);
    }


    /**
     * Only a combo widget, the answer of a line quiz, reacts to a drop. Each destination rectangle
     * is hit-tested at the document scale, and the first hit's index i becomes the combo's
     * selected option. A drop outside all destinations leaves the value as it was. The rubber-band
     * line is cleared in every case.
     */
    public void dragEnd(float docScale, float dx, float dy){
        if(draggingAnnotation == null)
            return;

        if(draggingAnnotation instanceof ComboWidgetAnnotation){
            ComboWidgetAnnotation comboAnnotation = (ComboWidgetAnnotation) draggingAnnotation;
            List<RectangleSelection> dests = comboAnnotation.getLineDests();
            if(AssignChecker.isAssigned(dests)){
                for (int i = 0; i < dests.size(); i++) {
                    RectangleSelection dest = dests.get(i);
                    if(dest.hitTest(docScale, dx, dy)){
                        formService.update((ComboField)comboAnnotation.getField(), i);
                        break;
                    }
                }
            }

            comboAnnotation.setLineDragging(null);
        }

        // After this, dragMove and dragEnd do nothing until the next dragStart.
        draggingAnnotation = null;
    }

    public void dragMove(float docScale, float dx, float dy){
        if(draggingAnnotation == null)
            return;

        if(draggingAnnotation instanceof ComboWidgetAnnotation){
            ComboWidgetAnnotation comboAnnotation = (ComboWidgetAnnotation) draggingAnnotation;
            // Converts view coordinates to unscaled document units; for example, (300, 120) at
            // scale 2 becomes (150, 60). The widget stores this as the loose end of the line being
            // drawn.
            comboAnnotation.setLineDragging(new PointF(dx /docScale, dy /docScale));
        }
    }

    public void dragStart(Annotation dragObj){
        // Accepts any annotation, but only a ComboWidgetAnnotation changes anything in dragMove
        // and dragEnd.
        draggingAnnotation = dragObj;
    }

    public List<ButtonWidgetAnnotation> getCorrectForMultiCheckQuiz(QuizItem question) {
        // The answer string is read before the type check, and the method returns null for any
        // item that is not MULTI_CHECK or has no expected answer. A check widget counts as correct
        // when its export value occurs anywhere in that string; for example, "A^C" selects the
        // widgets that export A and C.
        String answer = getQuizCorrectAnswerInfo(question);

        if(question.getItemType() != QuizType.MULTI_CHECK || AssignChecker.isEmpty(answer))
            return null;

        List<ButtonWidgetAnnotation> corrects = new ArrayList<ButtonWidgetAnnotation>();
        List<FormField> fields = question.getAnswers();
        for (FormField field : fields) {
            List<Annotation> items = formService.getFieldAnnotations(field);
            if(AssignChecker.isAssigned(items)){
                for (Annotation annotation : items) {
                    if(annotation instanceof CheckWidgetAnnotation){
                        CheckWidgetAnnotation check = (CheckWidgetAnnotation) annotation;
                        if(answer.indexOf(check.getExportValue()) >= 0){
                            corrects.add(check);
                        }
                    }
                }
            }
        }

        return corrects;
    }

    public List<ButtonWidgetAnnotation> getCorrectForSingleRadioQuiz(QuizItem question) {
        // For a radio item the whole expected answer must equal a radio widget's export value
        // exactly. With answer "B", only the widgets exporting B are returned, across the single
        // answer field's annotations.
        String answer = getQuizCorrectAnswerInfo(question);

        if(question.getItemType() != QuizType.SINGLE_RADIO || AssignChecker.isEmpty(answer))
            return null;

        List<Annotation> items = formService.getFieldAnnotations(question.getSingleAnswer());
        List<ButtonWidgetAnnotation> corrects = new ArrayList<ButtonWidgetAnnotation>();
        if(AssignChecker.isAssigned(items)){
            for (Annotation annotation : items) {
                if(annotation instanceof RadioWidgetAnnotation){
                    RadioWidgetAnnotation radio = (RadioWidgetAnnotation) annotation;
                    if(answer.equals(radio.getExportValue())){
                        corrects.add(radio);
                    }
                }
            }
        }

        return corrects;
    }

    public Annotation getDragging(){
        return draggingAnnotation;
    }


    /** 現在PAGEから、Quiz Clicker群に対するQuizGorup(Question)群を返す。(Clickerグループ名: ClickerGroup)
     * */
    public List<String> getQuizClickerGroupContents(int pno, String quizClickerGroupName) {
        List<String> groups = new ArrayList<String>();
        AnnotationService ans = pdf.getAnnotationService();
        // Annotations of the page are loaded on demand before the page cache is read. Every
        // toggle-layer method in this class follows the same pattern.
        if(!ans.isAnnotationsLookupProcessed(pno))
            ans.lookupAnnotations(pno);
        List<Annotation> toggleLayers = ans.getAnnotationsFromCached(pno);
        if(AssignChecker.isAssigned(toggleLayers)){
            for(Annotation toggle : toggleLayers){
                if(toggle.isQuizToggleLayerClicker()){
                    if(toggle.getQuizToggleLayerGroupName().equals(quizClickerGroupName)){
                        // The detail lookup runs before getContents so the contents are filled in.
                        // Equal contents strings are kept once, in page order.
                        ans.lookupAnnotationDetail(toggle);
                        String quizDesc = toggle.getContents();
                        if(!groups.contains(quizDesc))
                            groups.add(quizDesc);
                    }
                }
            }
        }

        return groups;
    }

    /** 現在PAGEから、Quiz Clicker群のグループ名を返す。
     * */
    public List<String> getQuizClickerGroups(int pno) {
        // Returns the distinct group names of clicker toggle layers on the page, in the order they
        // are first met.
        List<String> groups = new ArrayList<String>();
        AnnotationService as = pdf.getAnnotationService();
        if(!as.isAnnotationsLookupProcessed(pno))
            as.lookupAnnotations(pno);
        List<Annotation> annotations = as.getAnnotationsFromCached(pno);
        if(AssignChecker.isAssigned(annotations)){
            for(Annotation toggle : annotations){
                if(toggle.isQuizToggleLayerClicker()){
                    String groupName = toggle.getQuizToggleLayerGroupName();
                    if(!groups.contains(groupName))
                        groups.add(groupName);
                }
            }
        }

        return groups;
    }

    /** question 필드에 연결된 answer값을 가져옵니다.
     * (정답내용이 하나의 문자열로 정의될 때만 이용가능)
     */
    public String getQuizCorrectAnswerInfo(QuizItem question)
    {
        // The expected answer is stored as the export value of the question button's single
        // annotation, as the PDF returns it. The method returns null when the item has no question
        // field.
        if(AssignChecker.isEmpty(question.getQuestion()))
            return null;

        return pdf.getSingleAnnotButtonFieldExportValue(question.getQuestion());
    }

    public List<QuizResultItem> getQuizResults(){
        List<QuizResultItem> list = new ArrayList<QuizResultItem>();
        // Builds one result per question-group chain, taken from the chain's first item. Items
        // already visited through an earlier chain are skipped because collectAnswers records
        // their names in lookuped.
        List<QuizGroup> quizGroups = lookupQuiz();

        ArrayList<String> lookuped = new ArrayList<String>();

        if(!AssignChecker.isEmpty(quizGroups))
        {
            for (int i = 0; i < quizGroups.size(); i++) {
                QuizGroup group = quizGroups.get(i);
                for (int j = 0; j < group.getItemCount(); j++) {
                    QuizItem item = group.getItem(j);

                    if(item.isFirstItemQuestionGroup() && !lookuped.contains(item.getItemName()))
                    {
                        if(item == null || item.getQuestion() == null)
                            continue;

                        // The page number and nm come from the last annotation of the question
                        // field, so an item whose question has no annotation, or whose annotation
                        // has no name, yields no result.
                        int pno = 0;
                        String uid = null;
                        List<Annotation> annotations = formService.getFieldAnnotations(item.getQuestion());
                        if(AssignChecker.isAssigned(annotations))
                        {
                            for (Annotation annotation : annotations) {
                                pno = annotation.getPage();
                                uid = annotation.getNm();
                            }
                        }

                        if(TextUtils.isEmpty(uid))
                            continue;

                        ArrayList<String> userAnswers = new ArrayList<String>();
                        ArrayList<String> correctAnswers = new ArrayList<String>();

                        // Walks the chain from this item and appends one user answer and one
                        // expected answer per linked item, using the empty string for null.
                        collectAnswers(userAnswers, correctAnswers, item, lookuped);

                        // The result is the head item's state as the last markItem or
                        // resetItemAnnotations left it.
                        QuizResult result = item.getResult();

                        QuizResultItem ri = new QuizResultItem(pno, uid, userAnswers, correctAnswers, result);
                        list.add(ri);
                    }

                }
            }
        }


        return list;
    }

    /** ToggleLayer가 자신과 같은 그룹명을 가지고 있는 다른 ToggleLayer들을 가져옵니다.
     * */
    public List<Annotation> getToggleLayerGroupOtherMembers(Annotation layer){
        // Searches only the page of the given layer. Returns null when the layer has no group
        // name; otherwise it returns a list, possibly empty, of the other toggle layers on that
        // page with the same group name.
        int groupPageNo = layer.getPage();

        String groupName = layer.getQuizToggleLayerGroupName(); // ToggleLayer Group name.
        if(AssignChecker.isEmpty(groupName))
            return null;

        List<Annotation> groupMembers = new ArrayList<Annotation>();
        AnnotationService ans = pdf.getAnnotationService();
        if(!ans.isAnnotationsLookupProcessed(groupPageNo))
            ans.lookupAnnotations(groupPageNo);

        List<Annotation> annotations = ans.getAnnotationsFromCached(groupPageNo);
        for (Annotation annotation : annotations) {
            // 자신 제외.
            if(annotation.getRefNo() == layer.getRefNo())
                continue;

            // The layer itself is skipped by comparing object reference numbers. Non-toggle
            // annotations are skipped as well.
            if(!annotation.isQuizToggleLayer())
                continue;

            if(groupName.equals(annotation.getQuizToggleLayerGroupName()))
                groupMembers.add(annotation);
        }

        return groupMembers;
    }

    public String grade() {
        // Produces a plain-text tally per group, for example "Group G1\n\n2 / 3\n\n" and then
        // "Total 2 / 3". Every item counts, including chain followers, and each is judged alone
        // because includeMultiQuestion is false.
        StringBuffer sb = new StringBuffer();
        int total = 0;
        int formtotal = 0;
        List<QuizGroup> quizs = lookupQuiz();
        for (QuizGroup group : quizs) {
            int size = group.getItemCount();
            int correct = 0;

            for (int i = 0; i < size; i++) {
                QuizItem question = group.getItem(i);

                boolean iscorrect = isCorrect(question, false);
                if(iscorrect)
                    correct++;
            }

            sb.append("Group " + group.getGroupName() + "\n\n");
            sb.append(correct + " / " + size + "\n\n");
            formtotal += size;
            total += correct;
        }

        sb.append("Total " + total + " / " + formtotal);
        return sb.toString();
    }

    public boolean hasQuiz(){
        // lookupQuiz never returns null, so the result depends only on what AssignChecker says
        // about the list.
        List<QuizGroup> quizGroups = lookupQuiz();
        return AssignChecker.isAssigned(quizGroups);
    }

    public boolean hasQuiz(int pno){
        // Returns true as soon as any question or answer field of any item has a widget on page
        // pno.
        List<QuizGroup> quizGroups = lookupQuiz();
        if(AssignChecker.isEmpty(quizGroups))
            return false;

        for (QuizGroup group : quizGroups) {
            for (int i = 0, e = group.getItemCount(); i < e; i++) {
                QuizItem item = group.getItem(i);
                ButtonField questionField = item.getQuestion();
                if(AssignChecker.isAssigned(questionField)){
                    List<Annotation> anns = formService.getFieldAnnotationsInPage(questionField, pno);
                    if(AssignChecker.isAssigned(anns))
                        return true;
                }

                for (FormField answer : item.getAnswers()) {
                    List<Annotation> anns = formService.getFieldAnnotationsInPage(answer, pno);
                    if(AssignChecker.isAssigned(anns))
                        return true;
                }
            }
        }

        return false;
    }

    public boolean hasQuizClicker(int pno){
        // True when the page holds at least one toggle layer marked as a clicker.
        AnnotationService ans = pdf.getAnnotationService();
        if(!ans.isAnnotationsLookupProcessed(pno))
            ans.lookupAnnotations(pno);
        List<Annotation> toggleLayers = ans.getAnnotationsFromCached(pno);
        if(AssignChecker.isAssigned(toggleLayers)){
            for(Annotation annotation : toggleLayers){
                if(annotation.isQuizToggleLayerClicker()){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * for widget instant Quiz.
     *
     * 필요한 quiz group을 실시간으로 구성하여 제공합니다.
     */
    public QuizGroup instantLookupQuizGroup(String quizGroupName, Annotation curAnnot, List<FormField> instAnswers){

        // Builds a new QuizGroup on every call, but its items are the ones in the cached model, so
        // results that markItem sets on them stay in the cache. With no quiz at all, an empty
        // group named quizGroupName is returned.
        List<QuizGroup> quizs = lookupQuiz();
        QuizGroup result = new QuizGroup(quizGroupName);

        //# quizs가 없는 경우 비어있는 quiz group 반환.
        if(AssignChecker.isEmpty(quizs))
            return result;

        //# quiz 필드 form 추가.
        List<QuizGroup> selectedGroups = new ArrayList<QuizGroup>();

        // When the tapped annotation is a form widget, every group whose AREA field yields the
        // same group name is taken whole. For example, tapping a widget of EZPDFTEST_G1.Item3.A
        // selects the group whose area is EZPDFTEST_G1.AREA.
        if(curAnnot instanceof FormFieldWidget){
            String quizGroupInfo = getQuizGroupName(((FormFieldWidget)curAnnot).getField());
            for (QuizGroup group : quizs) {
                FormField groupArea = group.getGroupArea();
                if(AssignChecker.isAssigned(groupArea) && quizGroupInfo.equals(getQuizGroupName(groupArea))){ // 전체채점시 해당 그룹단위로만 처리연산.
                    int countAll = group.getItemCount();
                    for(int i = 0; i < countAll; i++)
                        result.addItem(group.getItem(i));

                    selectedGroups.add(group);
                }
            }
        }

        //# quiz 필드 item 단위 추가.
        if(result.getItemCount() == 0){
            // Only when no area matched, each instant answer field is located item by item, first
            // by its v1 item name and then by its v2 name. An item found through several fields is
            // added once.
            for (FormField answerField : instAnswers) {
                for (QuizGroup group : quizs) {
                    QuizItem item = group.find(getQuizItemName(answerField));
                    if(item == null)
                        item = group.find(v2GetQuizItemName(answerField));

                    if(item != null){
                        if(!result.contains(item)){
                            result.addItem(item);
                            // selected quiz group 참조 추가.
                            if(!selectedGroups.contains(group))
                                selectedGroups.add(group);
                        }
                    }
                }
            }
        }

        //# quiz score 처리 기준 item 참조.
        if(selectedGroups.size() == 1)
            result.setGroupScore(selectedGroups.get(0).getGroupScore());

        // Score settings are copied only when all items came from exactly one source group. With
        // items from two groups, the result has no group score, and getGroupMarkAnnotations then
        // writes no score text.
        return result;
    }

    /**
     * for widget instant Quiz.
     *
     * 해당 quiz group을 채점하고, mark결과 애니매이션 처리.
     */
    public void instantMarkGrade(String quizGroupName, Annotation curAnnot, List<FormField> instAnswers){
        // The group name is used only to name the temporary group. All of its items are marked
        // with drawing info, and then their question-widget animations are requested.
        QuizGroup group = instantLookupQuizGroup(quizGroupName, curAnnot, instAnswers);

        getGroupMarkAnnotations(group);

        applyGroupAnimations(group, null);
    }

    /**
     * for widget instant Quiz.
     *
     * 해당 quiz group의 채점을 해제하고, unmark결과 애니매이션 처리.
     */
    public List<Annotation> instantUnmarkGrade(Annotation curAnnot, List<FormField> instAnswers){
        // The name is irrelevant here. The returned list holds every widget that was reset,
        // including score widgets, so the caller can clear their values, as uiInstantUnmarkGrade
        // does.
        QuizGroup group = instantLookupQuizGroup("", curAnnot, instAnswers);

        List<Annotation> updated = getGroupUnmarkAnnotations(group);

        applyGroupAnimations(group, null);

        return updated;
    }

    public boolean isCorrect(QuizItem question){
        // Includes the whole chain of following question-group items in the verdict.
        return isCorrect(question, true);
    }

    public boolean isCorrect(QuizItem question, boolean includeMultiQuestion){

        String answers = getQuizCorrectAnswerInfo(question);

        // 사용자가 입력한 답 + 선택한 답을 정답목록과 비교하여 정답 여부를 체크합니다.
        boolean isMultiCorrect = true;
        // The recursive call also includes its own followers, so an item counts as correct only
        // when it and every item after it in the chain are correct. Each branch below ANDs this
        // flag in.
        if(includeMultiQuestion && question.hasNextQuestionGroupItem())   // 다음 질문그룹 항목도 함께 검사
            isMultiCorrect = isCorrect(question.getNextQuestionGroup());

        QuizType itemType = question.getItemType();

        if(itemType == QuizType.MULTI_TEXT){
            List<FormField> items = question.getAnswers();

            // With ignore-case on, the expected answers are lowered here, and the user's inputs
            // are lowered inside the loop.
            if(question.isOptionAnswerIgnoreOrder()){
                if(question.isOptionAnswerIgnoreCase())
                    answers = answers.toLowerCase();
                // In the order-free check, each non-empty user answer cuts one whole answer out of
                // the delimited answer string, and then the delimiters are removed. The item is
                // correct when only whitespace is left. Example: answer "red^blue" with inputs
                // "blue" and "red" leaves "^", and then "".
                String testing = QUIZ_MULTIANSWER_DELIMITER + answers + QUIZ_MULTIANSWER_DELIMITER;
                for (FormField field : items) {
                    String txtUserAnswer = field.getValue();
                    if(!AssignChecker.isEmpty(txtUserAnswer)){
                        if(question.isOptionAnswerIgnoreCase())
                            txtUserAnswer = txtUserAnswer.toLowerCase();

                        // Both the pattern and the replacement are quoted, so user text containing
                        // regex characters is matched literally. replaceFirst lets each input
                        // consume at most one expected answer.
                        testing = testing.replaceFirst(java.util.regex.Pattern.quote(QUIZ_MULTIANSWER_DELIMITER + txtUserAnswer + QUIZ_MULTIANSWER_DELIMITER), java.util.regex.Matcher.quoteReplacement(QUIZ_MULTIANSWER_DELIMITER));
                    }
                }

                String q3 = QUIZ_MULTIANSWER_DELIMITER;
                if(question.isOptionAnswerIgnoreCase())
                    q3 = q3.toLowerCase();

                // Removes the delimiters left behind; any remaining letters belong to an expected
                // answer that no input matched.
                testing = testing.replace(q3, "");

                return isMultiCorrect && AssignChecker.isEmpty(testing.trim());
            } else {
                // Ordered comparison: answer field i, in field-index order, is compared with the
                // i-th delimited part. A null user value never equals a part. With ignore-case,
                // "red^blue" accepts the inputs "Red" and "blue".
                String optAnswers[] = answers.split("\\" + QUIZ_MULTIANSWER_DELIMITER);

                for (int i = 0; i < items.size(); i++) {
                    FormField ci = items.get(i);
                    String a1 = ci.getValue();
                    String a2 = optAnswers[i];
                    if(question.isOptionAnswerIgnoreCase()){
                        if(a1 != null) a1 = a1.toLowerCase();
                        if(a2 != null) a2 = a2.toLowerCase();
                    }
                    if(!a2.equals(a1))
                        return false;
                }

                return isMultiCorrect;
            }

        }
        else if(itemType == QuizType.MULTI_CHECK){
            // The non-empty values of the check fields are compared with the expected parts as a
            // multiset. For example, expected "A^C" with values A and C is correct. Values A and B
            // pass the count check, A is removed, but C is not found, so the result is false.
            String optAnswers[] = answers.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
            List<FormField> items = question.getAnswers();
            List<String> ans = new ArrayList<String>();
            for (FormField ci : items) {
                String a1 = ci.getValue();
                if(AssignChecker.isAssigned(a1))
                    ans.add(a1);
            }
            // 답의 개수가 맞지 않으면 바로 오답.
            if(optAnswers.length != ans.size())
                return false;

            // 답변목록이 동일하면 true.
            for (String a : optAnswers) {
                // List.remove removes one equal element, so an expected value listed twice needs
                // two matching user values.
                if(ans.remove(a) == false)
                    return false;
            }

            return isMultiCorrect && AssignChecker.isEmpty(ans);
        }
        else {  // 단일선택형 및 라인퀴즈는 이쪽에서 처리.
            // The single-answer case covers radio, text, combo, line and spot-difference items:
            // the whole value of the single answer field must equal the expected string, and a
            // null value is always wrong.
            String ans = question.getSingleAnswer().getValue();

            return isMultiCorrect && (ans != null) && (question.isOptionAnswerIgnoreCase() ? ans.equalsIgnoreCase(answers) : ans.equals(answers));
        }
    }

    public boolean isIgnoreQuizToggleLayerState(Annotation aa, int stateSavingModel){
        // Returns true in three cases: model NONE when the layer is on in a mutually exclusive
        // group, model STOP when the layer is off, and model PLAY when the layer is on. RESET and
        // any other value return false.
        switch (stateSavingModel) {
            case QUIZ_TOGGLELAYER_STATE_NONE:
                // 그룹 중복선택 불가상태에서 on상태인 태그는 복원생략하도록 함.
                if(QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE.equals(aa.getQuizToggleLayerGroupType()))
                {
                    if(aa.isQuizToggleLayerOnState())
                        return true;
                }
                break;

            case QUIZ_TOGGLELAYER_STATE_STOP: {
                if(aa.isQuizToggleLayerOnState() == false)
                    return true;
            }
            break;

            case QUIZ_TOGGLELAYER_STATE_PLAY: {
                if(aa.isQuizToggleLayerOnState() == true)
                    return true;
            }
            break;

            default:
                break;
        }

        return false;
    }

    public boolean isQuiz(FormField field){
        // A plain prefix test on the title, so v2 titles starting with EZPDFTEST_QA_ also count as
        // quiz fields.
        String fieldName = field.getTitle();
        return fieldName.startsWith(QUIZ_FIELDTITLE_PREFIX);
    }

    public boolean isQuizAnswer(FormField field){
        if(!isQuiz(field))
            return false;

        String namestr = field.getTitle();
        // An answer title either ends in .A or ends in a .A.<tail> part, such as
        // EZPDFTEST_G1.Item3.A.2.
        return namestr.endsWith(QUIZ_FIELDTITLE_ANSWER_SUFFIX) || RegexUtil.testInclude(field.getTitle(), "\\.A\\..+$");
    }

    public boolean isQuizArea(FormField field){
        if(!isQuiz(field))
            return false;

        String namestr = field.getTitle();
        return namestr.endsWith(QUIZ_FIELDTITLE_AREA_SUFFIX);
    }

    public boolean isQuizQuestion(FormField field){
        return isQuiz(field) && field.getTitle().endsWith(QUIZ_FIELDTITLE_QUESTION_SUFFIX);
    }

    public boolean isQuizScore(FormField field){
        if(!isQuiz(field))
            return false;

        String namestr = field.getTitle();
        // Only a TextField counts as a score field. A field of another type ending in .SCORE falls
        // through to item handling in lookupQuiz.
        if(field instanceof TextField)
            return namestr.endsWith(QUIZ_FIELDTITLE_SCORE_SUFFIX);
        return false;
    }

    public boolean isQuizToggleLayerGorupInvoked(Annotation curAnnotation){
        // True when this layer was invoked. An independent layer ignores its group. Otherwise the
        // result is true when any other non-independent member on the same page was invoked.
        if(curAnnotation.isQuizToggleLayerInvoked())
            return true;

        if(curAnnotation.isQuizToggleLayerGroupIndependent())
            return false;

        List<Annotation> toggleLayerGroupMembers = getToggleLayerGroupOtherMembers(curAnnotation);
        if(AssignChecker.isAssigned(toggleLayerGroupMembers)){
            for (Annotation annotation : toggleLayerGroupMembers) {
                if(annotation.isQuizToggleLayerInvoked() && !annotation.isQuizToggleLayerGroupIndependent()){
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isTryed(QuizItem question) {

        boolean hasAnswer = false;

        QuizType itemType = question.getItemType();

        boolean isMultiCorrect = false;
        // The chain is checked first, so an item counts as tried when it or any later item in its
        // question group has a value.
        if(question.hasNextQuestionGroupItem())   // 다음 질문그룹 항목도 함께 검사
            isMultiCorrect = isTryed(question.getNextQuestionGroup());

        if(itemType == QuizType.MULTI_TEXT || itemType == QuizType.MULTI_CHECK){
            List<FormField> items = question.getAnswers();
            // A multi-answer item is tried once any one of its answer fields has a value.
            for (FormField ci : items) {
                if(AssignChecker.isAssigned(ci.getValue()))
                {
                    hasAnswer = true;
                    break;
                }
            }
        }
        else {
            FormField itemField = question.getSingleAnswer();
            String ans = itemField.getValue();
            hasAnswer = AssignChecker.isAssigned(ans);
        }

        return isMultiCorrect || hasAnswer;
    }

    public boolean isViewerOptionCheckOnClick(){
        // Reads the viewer option from page 0's piece info, so the setting applies to the whole
        // document; it is true when the key is absent.
        boolean flag = pdf.pagePieceInfoGetBooleanValue(0, QUIZ_VIEWEROPTION_INFONAME, QUIZ_VIEWEROPTION_CHECKONCLICK_CHECK_KEY, true);
        return flag;
    }

    /** 문서의 quizs를 검색하고 캐시합니다.
     * 정적 정보만 취합하도록 합니다.
     */
    public List<QuizGroup> lookupQuiz(){

        // The cache is used only when the document state uid matches and the cached list is
        // non-empty, so an empty result is rebuilt on every call.
        if(pdf.getUnsafeUidForCurrentStateCaching().equals(cachedUid) && cachedGroups != null)
        	if(cachedGroups.size() > 0)
        		return cachedGroups;

        // Non-edu documents and documents without an AcroForm get an empty list, and the cache is
        // left as it was.
        List<QuizGroup> groups = new ArrayList<QuizGroup>();
        // Edu 에서만 출제기능 활성
        if(!pdf.isEdupdf())
            return groups;

        FormField acroForm = formService.getAcroForm();
        if(acroForm == null)
            return groups;

        List<FormField> allFields = acroForm.getList(true);
        Map<String, QuizGroup> dic = new HashMap<String, QuizGroup>();

        // Sorting by field index fixes the order in which items and answers are added. isCorrect,
        // solve and markItem depend on that order, because answer field j lines up with the j-th
        // delimited expected answer.
        Collections.sort(allFields, new Comparator<FormField>() {

            @Override
            public int compare(FormField o1, FormField o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });

        for (FormField field : allFields) {

            if(!isQuiz(field))
                continue;

            // A group is created the first time its name is seen. It is kept in first-seen order
            // in groups, and the map dic finds it again for later fields.
            String groupName = getQuizGroupName(field);
            QuizGroup quizGroup = dic.get(groupName);
            if(quizGroup == null){
                quizGroup = new QuizGroup(groupName);
                dic.put(groupName, quizGroup);
                groups.add(quizGroup);
            }

            if(isQuizScore(field)){
                // 채점 점수 필드.
                QuizGroupScore score = new QuizGroupScore();
                // The score field carries the group's settings: a perfect score (0 means the
                // points are summed from the items), whether items have their own scores, and the
                // display format.
                score.setScore(field);

                double receivedValue = formService.getFieldRealValue(field, QUIZ_KEY_SCORE_FOR_PERFECT);
                score.setPerfectScore(receivedValue);

                boolean v = formService.getFieldBooleanValue(field, QUIZ_KEY_SCORE_OPTION_HAS_INDEPENDENT_SCORE, false);
                score.setQuestionHasIndependentScore(v);
                String format = formService.getFieldStringValue(field, QUIZ_KEY_SCORE_FORMAT);
                score.setFormat(format);

                quizGroup.setGroupScore(score);
            }
            else if(isQuizArea(field)){
                // 채점 Area 필드.
                dic.get(groupName).setGroupArea(field);
            }
            else {
                // Every other quiz field belongs to an item. A field ending in neither .Q nor .A
                // still creates an empty item, which the sanity pass removes because it has no
                // answers.
                String questionName = null;
                QuizItem question = null;

                // item 단위 v2 호환처리.
                if(v2IsQuizItem(field)){
                    questionName = v2GetQuizItemName(field);
                }
                else
                    questionName = getQuizItemName(field);

                question = quizGroup.find(questionName);

                if(question == null){
                    question = new QuizItem(questionName);
                    quizGroup.addItem(question);
                }

                if(isQuizQuestion(field)){
                    // The question field is cast to ButtonField, so a question title on another
                    // field type cannot be used here.
                    question.setQuestion((ButtonField) field);
                }
                else if(isQuizAnswer(field)){
                    question.addAnswer(field);
                }
            }

        }

        // 그룹별 v2 item 필드 추가 조회.
        for (QuizGroup group : groups) {
        	// Second pass: v2 item fields that the PDF returns for this group's full prefix are
        	// attached to items in the same way, and find prevents duplicate items.
        	List<FormField> alls = pdf.getFormFieldsForQuizGroup(QUIZ_FIELDTITLE_PREFIX + group.getGroupName());
        	for (FormField formField : alls) {
        		if(v2IsQuizItem(formField))
        		{
        			String questionName = v2GetQuizItemName(formField);
        			QuizItem object = group.find(questionName);
        			if(object == null){
        				object = new QuizItem(questionName);
        				group.addItem(object);
        			}

        			if(isQuizQuestion(formField)){
        				object.setQuestion((ButtonField) formField);
        			}
        			else if(isQuizAnswer(formField)){
        				object.addAnswer(formField);
        			}
        		}
        	}
        }

        // sanity checking
        for (QuizGroup group : groups) {
            // The loop runs backwards, so removeItem does not shift the indices that are still to
            // be visited.
            for (int i = group.getItemCount() - 1; i >= 0; i--) {
                QuizItem item = group.getItem(i);
                // An item with answers and a question is configured from the question's keys.
                // Items without answers, or whose type stays UNKNOWN, are removed.
                if(!AssignChecker.isEmpty(item.getAnswers())){
                    QuizType itemType = QuizType.UNKNOWN;
                    ButtonField question = item.getQuestion();
                    if(question == null)
                        continue;

                    // The item's own score and its deduction; the deduction is used as a positive
                    // amount and subtracted from the group total.
                    double itemScore = formService.getFieldRealValue(question, QUIZ_KEY_SCORE_FOR_ITEM);
                    item.setItemScore(itemScore);

                    double itemDeduction = formService.getFieldRealValue(question, QUIZ_KEY_DEDUCTION_FOR_ITEM);
                    item.setItemDeduction(itemDeduction);

                    boolean v = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_GRADETIME_SHOW_CORRECT, true);
                    item.setGradetimeShowCorrect(v);

                    v = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_OPTION_IGNORE_ORDER, false);
                    item.setOptionAnswerIgnoreOrder(v);

                    v = formService.getFieldBooleanValue(question, QUIZ_KEY_ANSWER_OPTION_IGNORE_CASE, true);
                    item.setOptionAnswerIgnoreCase(v);

                    // An explicit type wins. For example, EZPDFTEST_TYPE=Check gives MULTI_CHECK.
                    // With no recognised type and a TextField single answer, the item becomes
                    // SINGLE_TEXT.
                    String typestr = formService.getFieldNameValue(question, QUIZ_KEY_TYPE);
                    if(QUIZ_TYPE_VALUE_CHECK.equals(typestr))
                        itemType = QuizType.MULTI_CHECK;
                    else if(QUIZ_TYPE_VALUE_MULTITEXT.equals(typestr))
                        itemType = QuizType.MULTI_TEXT;
                    else if(QUIZ_TYPE_VALUE_LINE.equals(typestr))
                        itemType = QuizType.LINE;
                    else if(QUIZ_TYPE_VALUE_SPOTDIFFERENCE.equals(typestr))
                        itemType = QuizType.SPOT_DIFFERENCE;
                    else {
                        FormField singleAnswer = item.getSingleAnswer();
                        if(singleAnswer instanceof TextField)
                            itemType = QuizType.SINGLE_TEXT;
                        else if(singleAnswer instanceof RadioField)
                            itemType = QuizType.SINGLE_RADIO;
                        else if(singleAnswer instanceof ComboField)
                            itemType = QuizType.SINGLE_COMBO;
                    }

                    if(itemType != QuizType.UNKNOWN){
                        item.setItemType(itemType);
                        continue;
                    }
                }

                group.removeItem(item);
            }
        }

        // One map is shared by all groups without an area, so a question group can chain items
        // across those groups. A group that has an area gets its own map, which keeps its chains
        // inside the group.
        Map<String, List<QuizItem>> group = new HashMap<String, List<QuizItem>>();
        for (QuizGroup g : groups) {
            Map<String, List<QuizItem>> envs = group;

            // 질문그룹영역이 지정된 경우 group map을 새로 구성하여 처리.
            if(g.getGroupArea() != null){
                envs = new HashMap<String, List<QuizItem>>();
            }

            for (int i = 0; i < g.getItemCount(); i++) {
                QuizItem question = g.getItem(i);
                if(question == null || question.getQuestion() == null)
                    continue;

                ButtonField field = question.getQuestion();
                String groupStr = formService.getFieldNameValue(field, QUIZ_KEY_GROUP);
                if(!AssignChecker.isEmpty(groupStr)){
                    List<QuizItem> groupli = null;
                    if(envs.containsKey(groupStr)){
                        groupli = envs.get(groupStr);
                    } else {
                        groupli = new ArrayList<QuizItem>();
                        envs.put(groupStr, groupli);
                    }

                    // Each new member is linked after the last one with the same key. For three
                    // items Q1, Q2 and Q3 tagged "g" in field order, this gives Q1→Q2→Q3 forwards
                    // and back.
                    if(groupli.size() > 0){
                        QuizItem before = groupli.get(groupli.size() - 1);
                        question.setPrivousQuestionGroup(before);
                        before.setNextQuestionGroup(question);
                    }

                    question.setQuestionGroupName(groupStr);
                    groupli.add(question);
                }
            }
        }

        // The built list and the uid of the current document state are stored together. The next
        // call reuses them until the uid changes.
        cachedGroups = groups;
        cachedUid = pdf.getUnsafeUidForCurrentStateCaching();

        return groups;
    }

    /** page PAGE에 출제된 문제(questions)가 있는 Quizs를 가져온다.
     */
    public List<QuizGroup> lookupQuiz(int pno){
        // Returns the groups, never null, that have at least one item with a question or answer
        // widget on page pno. Each group is added at most once, because the inner loop breaks
        // after adding.
        List<QuizGroup> quizs = new ArrayList<QuizGroup>();

        List<QuizGroup> quizgroups = lookupQuiz();
        if(!AssignChecker.isAssigned(quizgroups))
            return quizs;

        for (QuizGroup group : quizgroups) {
            for (int i = 0, e = group.getItemCount(); i < e; i++) {
                QuizItem item = group.getItem(i);
                boolean inPage = false;
                ButtonField questionField = item.getQuestion();
                if(AssignChecker.isAssigned(questionField)
                        && AssignChecker.isAssigned(formService.getFieldAnnotationsInPage(questionField, pno))){
                    inPage = true;
                }
                else {
                    List<FormField> answers = item.getAnswers();
                    if(AssignChecker.isAssigned(answers)){
                        for (FormField answer : answers) {
                            List<Annotation> anns = formService.getFieldAnnotationsInPage(answer, pno);
                            if(AssignChecker.isAssigned(anns)){
                                inPage = true;
                                break;
                            }
                        }
                    }
                }

                if(inPage){
                    quizs.add(group);
                    break;
                }
            }
        }

        return quizs;
    }

    /**
     * Matches by object identity against the answer fields of the groups on that page, and returns
     * the first owning item or null.
     */
    public QuizItem lookupQuizItemForAnswer(int pno, FormField answer){
        List<QuizGroup> quizgroups = lookupQuiz(pno);
        if(!AssignChecker.isAssigned(quizgroups))
            return null;

        for (QuizGroup group : quizgroups) {
            for (int i = 0, e = group.getItemCount(); i < e; i++) {
                QuizItem item = group.getItem(i);

                List<FormField> answers = item.getAnswers();
                if(AssignChecker.isAssigned(answers)){
                    for (FormField a : answers) {
                        if(a == answer)
                            return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches the question field by identity, looking only in groups that have something on page
     * pno.
     */
    public QuizItem lookupQuizItemForQuestion(int pno, FormField question){
        List<QuizGroup> quizgroups = lookupQuiz(pno);
        if(!AssignChecker.isAssigned(quizgroups))
            return null;

        for (QuizGroup group : quizgroups) {
            for (int i = 0, e = group.getItemCount(); i < e; i++) {
                QuizItem item = group.getItem(i);

                ButtonField q = item.getQuestion();
                if(q == question)
                    return item;
            }
        }

        return null;
    }

    public void markGrade() {
        // Grades every group, requests animations through one shared processed list so that no
        // widget is animated twice, and sends a single appearance event for all changed widgets.
        List<QuizGroup> quizs = lookupQuiz();
        if(AssignChecker.isEmpty(quizs))
            return;
        List<Annotation> selectedAnnotations = new ArrayList<Annotation>();

        for (QuizGroup group : quizs) {
            List<Annotation> groupAnnotations = getGroupMarkAnnotations(group);
            if(AssignChecker.isAssigned(groupAnnotations))
                selectedAnnotations.addAll(groupAnnotations);
        }

        applyAllAnimations(quizs);

        if(AssignChecker.isAssigned(selectedAnnotations)){
            AnnotationEvent event = new AnnotationEvent();
            event.currents = selectedAnnotations;

            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }
    }

    public void markGrade(int pno) {
        // Whole groups are graded, including their items on other pages, because lookupQuiz(pno)
        // returns complete groups.
        List<QuizGroup> quizs = lookupQuiz(pno);
        if(AssignChecker.isEmpty(quizs))
            return;
        List<Annotation> selectedAnnotations = new ArrayList<Annotation>();

        for (QuizGroup group : quizs) {
            List<Annotation> groupAnnotations = getGroupMarkAnnotations(group);
            if(AssignChecker.isAssigned(groupAnnotations))
                selectedAnnotations.addAll(groupAnnotations);
        }

        applyAllAnimations(quizs);

        if(AssignChecker.isAssigned(selectedAnnotations)){
            AnnotationEvent event = new AnnotationEvent();
            event.currents = selectedAnnotations;

            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }
    }

    public void markGrade(QuizItem question, boolean animation){
        // The animation flag affects only the drawing info on question widgets; linked animations
        // are requested either way.
        List<Annotation> changedAppearence = markItem(question, animation);

        applyItemAnimations(question, null);

        if(AssignChecker.isAssigned(changedAppearence)){
            AnnotationEvent event = new AnnotationEvent();
            event.currents = changedAppearence;
            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }
    }

    public List<Annotation> onQuizToggleLayerTapped(Context context, Annotation dragObj) {
        // Word-block layers change nothing and get an empty list. Otherwise the layers whose state
        // actually changed are returned.
        List<Annotation> changedAppearence = new ArrayList<Annotation>();

        List<Annotation> groupMembers = getToggleLayerGroupOtherMembers(dragObj);
        boolean hasGroup = AssignChecker.isAssigned(groupMembers);
        boolean groupInDependent = dragObj.isQuizToggleLayerGroupIndependent();
        boolean groupInUnison = QUIZ_TOGGLELAYER_GROUPTYPE_INUNISON_CHECK_VALUE.equals(dragObj.getQuizToggleLayerGroupType());
        boolean groupMutuallyExclusive = QUIZ_TOGLLELAYER_GROUPTYPE_MUTUALLYEXCLUSIVE_CHECK_VALUE.equals(dragObj.getQuizToggleLayerGroupType());
        int resetGroup = dragObj.getQuizToggleLayerResetGroup();

        if(!dragObj.isQuizToggleLayerWordBlock()){
            // An in-unison group has three variants: an independent leader, a reset-group leader
            // (1 shows, 2 hides), and plain unison, where members follow the leader.
            if(hasGroup && groupInUnison){

                if(groupInDependent){
                    // 우선 leader를 먼저 open/hidden상태로 변경함.
                    boolean changeState = true; // 그룹 멤버들이 변경될 상태.
                    // Flips the tapped layer first. If the tapped layer is now off yet
                    // independently toggleable, the dependent members stay off. Example:
                    // independent layers A and B with dependent C. Turning A on while B is still
                    // off leaves C off, and turning B on afterwards sets C on.
                    if(changeToggleLayerState(context, dragObj, !dragObj.isQuizToggleLayerOnState())){
                        changedAppearence.add(dragObj);

                        if(isIndependentlyToggleable(dragObj))
                            changeState = false;
                    }

                    for (Annotation mem : groupMembers) {
                        if(isIndependentlyToggleable(mem)){
                            changeState = false;
                            break;
                        }
                    }

                    for (Annotation mem : groupMembers) {
                        // Only visible, non-independent members without a reset-group role receive
                        // the shared state.
                        boolean accepetable = (mem.getQuizToggleLayerResetGroup() > 0) == false;
                        accepetable = accepetable && mem.isVisible();
                        accepetable = accepetable && mem.isQuizToggleLayerGroupIndependent() == false;
                        if(accepetable)
                        {
                            // 그룹내에서 상태가 변화될 여지가 있는 멤버들은 일괄변경.
                            if(changeToggleLayerState(context, mem, changeState))
                                changedAppearence.add(mem);
                        }
                    }

                    return changedAppearence;
                }
                else if(resetGroup == 1){
                    // leader: show
                    for (Annotation mem : groupMembers) {
                        // Reset-group 1 leaves the tapped layer itself unchanged and shows every
                        // member except those marked 2.
                        if(mem.getQuizToggleLayerResetGroup() != 2){
                            if(changeToggleLayerState(context, mem, true))
                                changedAppearence.add(mem);
                        }
                    }
                }
                else if(resetGroup == 2){
                    // leader: hide
                    for (Annotation mem : groupMembers) {
                        // Reset-group 2 hides every member except those marked 1, again leaving
                        // the tapped layer unchanged.
                        if(mem.getQuizToggleLayerResetGroup() != 1){
                            if(changeToggleLayerState(context, mem, false))
                                changedAppearence.add(mem);
                        }
                    }
                }
                else {
                    // Plain unison: the leader flips, and then each member copies the leader's new
                    // state, which is read after the change.
                    if(changeToggleLayerState(context, dragObj, !dragObj.isQuizToggleLayerOnState()))
                        changedAppearence.add(dragObj);
                    for (Annotation mem : groupMembers) {
                        if(changeToggleLayerState(context, mem, dragObj.isQuizToggleLayerOnState()))
                            changedAppearence.add(mem);
                    }
                }
            }
            else if(hasGroup && groupInDependent == false && groupMutuallyExclusive){

                // 상호배타조작.
                if(dragObj.isQuizToggleLayerOnState() == false){

                    // Mutually exclusive: turning a layer on turns every other member off, and
                    // turning it off affects only itself.
                    if(changeToggleLayerState(context, dragObj, true))
                        changedAppearence.add(dragObj);

                    // 그룹멤버 off처리.
                    for (Annotation mem : groupMembers) {
                        if(changeToggleLayerState(context, mem, false))
                            changedAppearence.add(mem);
                    }
                }
                else {

                    if(changeToggleLayerState(context, dragObj, false))
                        changedAppearence.add(dragObj);
                }
            }
            else {
                // Without a group rule, the layer simply flips.
                if(changeToggleLayerState(context, dragObj, dragObj.isQuizToggleLayerOnState() ? false : true))
                    changedAppearence.add(dragObj);
            }
        }

        return changedAppearence;
    }

    /** ToggleLayer를 그룹 및 조작타입을 고려하여, 열기요청합니다.
     *  @param quizTTSEnabled [IN param] TTS기능이 켜져있는지 구분.
     */
    public List<Annotation> openQuizToggleLayer(Context context,int pno, boolean quizTTSEnabled, boolean quizClickerEnabled) {
        // Turns on every tap or clicker layer on the page that matches the enabled features.
        return changeStateQuizToggleLayer(context,pno, quizTTSEnabled, quizClickerEnabled, false);
    }

    /** 해당 페이지의 채점을 초기화합니다.
     */
    public void resetGrade(int pno) {
        // Resets the page's groups and requests animations. It then clears the value of every
        // widget's field that was touched, including score fields, before sending one appearance
        // event.
        List<QuizGroup> quizs = lookupQuiz(pno);
        if(AssignChecker.isEmpty(quizs))
            return;
        List<Annotation> selectedAnnotations = new ArrayList<Annotation>();

        for (QuizGroup group : quizs) {
            List<Annotation> annotations = getGroupUnmarkAnnotations(group);
            if(AssignChecker.isAssigned(annotations))
                selectedAnnotations.addAll(annotations);
        }

        applyAllAnimations(quizs);

        if(AssignChecker.isAssigned(selectedAnnotations)){

            for (Annotation ann : selectedAnnotations) {
                if(ann instanceof FormFieldWidget){
                    FormField field = ((FormFieldWidget) ann).getField();
                    if(field != null)
                        formService.setValue(field, null, false);
                }
            }

            AnnotationEvent event = new AnnotationEvent();
            event.currents = selectedAnnotations;
            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }

    }


    /** ToggleLayer Group별 조작내역을 리셋처리합니다.
     *  @param quizTTSEnabled [IN param] TTS기능이 켜져있는지 구분.
     */
    public List<Annotation> resetQuizToggleLayer(Context context, int pno, boolean quizTTSEnabled, boolean quizClickerEnabled) {
        // Returns tap layers to their initial-open state and clicker layers to off; see
        // changeStateQuizToggleLayer.
        return changeStateQuizToggleLayer(context, pno, quizTTSEnabled, quizClickerEnabled, true);
    }

    public void solve(QuizItem question)
    {
        String answers = getQuizCorrectAnswerInfo(question);

        QuizType itemType = question.getItemType();

        List<Annotation> changed = new ArrayList<Annotation>();
        // 정답을 answer widget에 반영합니다.
        if(itemType == QuizType.MULTI_TEXT){
            List<FormField> items = question.getAnswers();
            // Answer field i receives the i-th delimited part, in field-index order.
            String optAnswers[] = answers.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
            for (int i = 0; i < items.size(); i++) {
                FormField field = items.get(i);
                List<Annotation> tmp = formService.setValue(field, optAnswers[i], false);
                if(AssignChecker.isAssigned(tmp))
                    changed.addAll(tmp);
            }
        }
        else if(itemType == QuizType.MULTI_CHECK){
            List<FormField> items = question.getAnswers();
            String optAnswers[] = answers.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
            for (int i = 0; i < items.size(); i++) {
                FormField field = items.get(i);
                // A check field is set to the export value of its first widget (index 0) when that
                // value is among the expected parts. Other check fields are left as they are.
                String exportValue = formService.getExportValue(field.getTitle(), 0);
                if(AssignChecker.inSilently(exportValue, optAnswers))
                {
                    List<Annotation> tmp = formService.setValue(field, exportValue, false);
                    if(AssignChecker.isAssigned(tmp))
                        changed.addAll(tmp);
                }
            }
        }
        else {  // 단일선택형 및 라인퀴즈는 이쪽에서 처리.
            // Single-answer and line items receive the whole expected string as their value.
            List<Annotation> tmp = formService.setValue(question.getSingleAnswer(), answers, false);
            if(AssignChecker.isAssigned(tmp))
                changed.addAll(tmp);
        }

        if(AssignChecker.isAssigned(changed)){
            AnnotationEvent evt = new AnnotationEvent();
            evt.currents = changed;

            pdf.getAnnotationService().fireAnnotationAppearenceChanged(evt);
        }

        if(question.hasNextQuestionGroupItem())   // 다음 질문그룹 항목도 풀이
            solve(question.getNextQuestionGroup());
    }

    public void uiInstantMarkGrade(final Context context, final Annotation curAnnot, final String quizGroupName, final List<FormField> instAnswers, final Runnable handler){
        // show progressing.
        final ProgressDialog pg	= LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG 	? ProgressDialog.show(context, null, Message.PROCESSING, true, false, null) : null;

        new Thread() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                instantMarkGrade(quizGroupName, curAnnot, instAnswers);

                // Keeps the background work at least 100 ms long, so the dialog stays up at least
                // that long. For example, a 30 ms grading sleeps for 70 ms.
                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                // The dialog is dismissed and the handler run on the UI thread after grading has
                // finished.
                ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pg != null)
                            pg.dismiss();

                        if(handler != null)
                            handler.run();
                    }
                });
            }
        }.start();
    }

    public void uiInstantUnmarkGrade(final Context context, final Annotation curAnnot, final List<FormField> instAnswers, final Runnable handler){
        // show progressing.
        final ProgressDialog pg	= LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG 	? ProgressDialog.show(context, null, Message.PROCESSING, true, false, null) : null;

        new Thread() {
            @Override
            public void run() {

                final long startTime = System.currentTimeMillis();

                // unmark click.
                List<Annotation> unmarkClickTargets = instantUnmarkGrade(curAnnot, instAnswers);

                // clear answer.
                if(AssignChecker.isAssigned(unmarkClickTargets))
                {
                    // Clears the values of the fields behind the reset widgets, so the user's
                    // inputs disappear along with the marks.
                    for (Annotation ann : unmarkClickTargets) {
                        if(ann instanceof FormFieldWidget){
                            FormField field = ((FormFieldWidget) ann).getField();
                            if(field != null)
                                formService.setValue(field, null, false);
                        }
                    }
                }

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pg != null)
                            pg.dismiss();

                        if(handler != null)
                            handler.run();
                    }
                });
            }
        }.start();
    }

    public void uiMarkGrade(final Context context, final int pno, final Runnable handler) {
        // The grading body with the same 100 ms floor. It runs either through ThreadUtil's
        // progress-dialog helper, which receives the handler, or on a plain thread that posts the
        // handler to the UI thread.
        final Runnable ly = new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                markGrade(pno);

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        };

        if(LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG)
            ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, ly, handler);
        else
            new Thread() {
                @Override
                public void run() {
                    ly.run();

                    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(handler != null)
                                handler.run();
                        }
                    });
                }
            }.start();
    }

    public void uiMarkGrade(final Context context, final Runnable handler) {
        // Same as the page version, but it grades every quiz group in the document.
        final Runnable ly = new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                markGrade();

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        };

        if(LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG)
            ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, ly, handler);
        else
            new Thread() {
                @Override
                public void run() {
                    ly.run();

                    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(handler != null)
                                handler.run();
                        }
                    });
                }
            }.start();
    }

    public void uiUnmarkGrade(final Context context, final int pno, final Runnable handler) {
        // Unmarks one page's groups in the background with the 100 ms floor. Field values are not
        // cleared here, unlike resetGrade.
        final ProgressDialog pg	= LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG 	? ProgressDialog.show(context, null, Message.PROCESSING, true, false, null) : null;
        new Thread() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                unmarkGrade(pno);

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pg != null)
                            pg.dismiss();

                        if(handler != null)
                            handler.run();
                    }
                });
            }
        }.start();
    }

    public void uiUnmarkGrade(final Context context, final Runnable handler) {
        // Unmarks every group in the document in the background, then dismisses the dialog and
        // runs the handler on the UI thread.
        final ProgressDialog pg	= LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG 	? ProgressDialog.show(context, null, Message.PROCESSING, true, false, null) : null;
        new Thread() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                unmarkGrade();

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 100) {
                    try {
                        Thread.sleep(100-delta);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pg != null)
                            pg.dismiss();

                        if(handler != null)
                            handler.run();
                    }
                });
            }
        }.start();
    }

    public void unmarkGrade() {
        // Resets results and drawing info for all groups, requests animations, and sends one
        // appearance event. The user's values stay.
        List<QuizGroup> quizs = lookupQuiz();
        if(AssignChecker.isEmpty(quizs))
            return;
        List<Annotation> selectedAnnotations = new ArrayList<Annotation>();

        for (QuizGroup group : quizs) {
            List<Annotation> ans = getGroupUnmarkAnnotations(group);
            if(AssignChecker.isAssigned(ans))
                selectedAnnotations.addAll(ans);
        }

        applyAllAnimations(quizs);

        if(AssignChecker.isAssigned(selectedAnnotations)){
            AnnotationEvent event = new AnnotationEvent();
            event.currents = selectedAnnotations;
            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }
    }

    public void unmarkGrade(int pno) {
        // The page version of unmarkGrade; it acts on whole groups that appear on page pno.
        List<QuizGroup> quizs = lookupQuiz(pno);
        if(AssignChecker.isEmpty(quizs))
            return;
        List<Annotation> selectedAnnotations = new ArrayList<Annotation>();

        for (QuizGroup group : quizs) {
            List<Annotation> ans = getGroupUnmarkAnnotations(group);
            if(AssignChecker.isAssigned(ans))
                selectedAnnotations.addAll(ans);
        }

        applyAllAnimations(quizs);

        if(AssignChecker.isAssigned(selectedAnnotations)){
            AnnotationEvent event = new AnnotationEvent();
            event.currents = selectedAnnotations;
            pdf.getAnnotationService().fireAnnotationAppearenceChanged(event);
        }
    }

    /**
     * The group cache and the document-state uid it was built for; lookupQuiz fills both together.
     */
    private List<QuizGroup> cachedGroups;
    private String cachedUid;
    /**
     * One page's draggable widgets and the key they were computed for; see getDragables.
     */
    private List<Annotation> cachedDraggables;
    private String cachedDraggablesKey;

    /**
     * Set by dragStart and cleared by dragEnd; dragMove only acts while it is set.
     */
    private Annotation draggingAnnotation;
    private FormService formService;
    private PDF pdf;

    public QuizService(final PDF pdf) {
        // The FormService is taken once from the PDF and used for all field and widget lookups.
        this.pdf = pdf;
        this.formService = pdf.getFormService();
    }

    /** 지정 그룹들에 대해 애니매이션 처리를 진행합니다.
     */
    private void applyAllAnimations(List<QuizGroup> items){

        // One processed list is shared across all groups, so a widget reached through several
        // groups is animated only once.
        if(!AssignChecker.isAssigned(items))
            return;

        ArrayList<Annotation> processeds = new ArrayList<Annotation>();
        for (QuizGroup group : items) {
            applyGroupAnimations(group, processeds);
        }
    }

    /**
     * Walks the chain from the given item, using each item's single answer value. It stops at the
     * first item without answers or at the end of the chain.
     */
    private void collectAnswers(List<String> userAnswers, List<String> correctAnswers, QuizItem next, List<String> lookuped){

        if(correctAnswers == null || userAnswers == null || next == null || !AssignChecker.isAssigned(next.getAnswers()))
            return;

        QuizItem item = next;
        while(item != null && AssignChecker.isAssigned(item.getAnswers())){

            String userAnswer = item.getSingleAnswer().getValue();
            if(userAnswer == null)
                userAnswer = "";

            userAnswers.add(userAnswer);

            String correctAnswer = getQuizCorrectAnswerInfo(item);
            if(correctAnswer == null)
                correctAnswer = "";

            correctAnswers.add(correctAnswer);

            lookuped.add(item.getItemName());

            if(item.hasNextQuestionGroupItem())
                item = item.getNextQuestionGroup();
            else
                break;
        }
    }

     /**
      * A null processed list is replaced by a fresh one, so only items within this group are
      * deduplicated.
      */
     private void applyGroupAnimations(QuizGroup group, List<Annotation> processedAnnotations){
        if(!AssignChecker.isAssigned(group))
            return;

        if(processedAnnotations == null)
            processedAnnotations = new ArrayList<Annotation>();

        // apply all items.
        for (int i = 0; i < group.getItemCount(); i++) {
            QuizItem item = group.getItem(i);
            applyItemAnimations(item, processedAnnotations);
        }
    }

    private void applyItemAnimations(QuizItem item, List<Annotation> processedAnnotations){
        // Uses the stored result. A NOT_READY item has both flags false, so both animations are
        // requested with state 1.
        if(!AssignChecker.isAssigned(item))
            return;

        if(processedAnnotations == null)
            processedAnnotations = new ArrayList<Annotation>();

        boolean correct = item.getResult() == QuizResult.CORRECT;
        boolean fail = item.getResult() == QuizResult.WRONG;

        ButtonField questionField = item.getQuestion();
        if(!AssignChecker.isAssigned(questionField))
            return;

        List<Annotation> annotations = formService.getFieldAnnotations(questionField);
        if(!AssignChecker.isAssigned(annotations))
            return;

        for (Annotation ac : annotations) {
            if(processedAnnotations != null && processedAnnotations.contains(ac))
                continue;

            if(ac instanceof FormFieldWidget){
                FormFieldWidget answerAnnot = (FormFieldWidget) ac;

                // A reference greater than zero names a linked animation object. It is requested
                // with 2 when the result matches that animation's case and with 1 otherwise;
                // nothing is requested when there is no viewer.
                int objrefAnimCorrect = answerAnnot.getCorrectAnswerAnimationRef();
                if(objrefAnimCorrect > 0){
                    PDF.Viewer viewer = pdf.getViewer();
                    if(viewer != null){
                        // single answer unit
                        viewer.requestInvokeLinkedAnimationObject(ac.getPage(), answerAnnot.getCorrectAnswerAnimationRef(), correct ? 2 : 1);
                    }
                }

                int objrefAnimWrong = answerAnnot.getWrongAnswerAnimationRef();
                if(objrefAnimWrong > 0){
                    PDF.Viewer viewer = pdf.getViewer();
                    if(viewer != null){
                        // single answer unit
                        viewer.requestInvokeLinkedAnimationObject(ac.getPage(), answerAnnot.getWrongAnswerAnimationRef(), fail ? 2 : 1);
                    }
                }

                // The widget is recorded only after its animations were requested; widgets that
                // are not form widgets are never recorded.
                processedAnnotations.add(ac);
            }
        }

    }

    private boolean changeToggleLayerState(Context context, Annotation togglelayer, boolean on){
        // Returns false without side effects when the layer is already in the wanted state.
        // Callers rely on this to collect only the layers that really changed.
        if(togglelayer.isQuizToggleLayerOnState() == on)
            return false;

        // alpha.
        int alpha = 0;
        // For an initially hidden layer, on means alpha 255 and off means 0; for any other layer
        // the mapping is reversed, so on means 0.
        if(togglelayer.isQuizToggleLayerInitialHidden())
        {
            alpha = on ? 255 : 0;
        }
        else {
            alpha = on ? 0 : 255;
        }
        
        // With state saving on, the transparency is written through AnnotationService; otherwise
        // only the in-memory alpha changes.
        if(LibConfiguration.QUIZ_SAVE_TOGGLELAYER_STATE)
        {
        	 pdf.getAnnotationService().updateAnnotationTransparency(context, togglelayer, alpha);
        }
        else
        {
            togglelayer.setAlpha(alpha);
        }

        // Turning a TTS-target layer off speaks its contents with the default locale. The speech
        // engine is initialised, plays the text, and is disposed when playback ends.
        if(!on && togglelayer.isQuizTTSTarget()){
            if(AssignChecker.isAssigned(togglelayer.getContents())){
                final TTSService tts = new TTSService();
                tts.init(context, Locale.getDefault(), new Runnable() {
                    @Override
                    public void run() {
                        tts.play(context, togglelayer.getContents(), new Runnable() {
                            @Override public void run() {
                                tts.dispose();
                            }
                        });
                    }
                });
            }
        }

        // The new on-state is recorded last, after the alpha change and any speech request.
        togglelayer.setQuizToggleLayerOnState(on);

        return true;
    }

    public List<Annotation> changeStateQuizToggleLayer(Context context, int pno, boolean quizTTSEnabled, boolean quizClickerEnabled, boolean reset) {

        AnnotationService ans = pdf.getAnnotationService();
        if(!ans.isAnnotationsLookupProcessed(pno))
            ans.lookupAnnotations(pno);
        List<Annotation> toggleLayers = ans.getAnnotationsFromCached(pno);
        if(AssignChecker.isEmpty(toggleLayers))
            return null;

        List<Annotation> changedToggleLayers = new ArrayList<Annotation>();
        for(Annotation toggle : toggleLayers){

            // A layer qualifies only through a feature the caller enabled: the clicker role needs
            // quizClickerEnabled, and knowledge-tap needs quizTTSEnabled.
            boolean toggleByClicker = quizClickerEnabled && toggle.isQuizToggleLayerClicker();
            boolean toggleByTap = quizTTSEnabled && toggle.isQuizToggleLayerKnowledgeTap();

            if(!(toggleByClicker || toggleByTap)) // 기능상태 일치여부 체크.
                continue;

            if(reset)
            {
                // On reset, a tap layer returns to its initial-open state, while a clicker-only
                // layer goes off. A layer with both roles counts as a tap layer.
                boolean wantOnState = toggleByTap
                        ? toggle.isQuizToggleLayerInitialOpen()
                        : false;

                boolean stateChanged = changeToggleLayerState(context, toggle, wantOnState);
                if(!stateChanged)
                    continue;
            }
            else {
                // open.
                boolean stateChanged = changeToggleLayerState(context, toggle, true);
                if(!stateChanged)
                    continue;
            }

            changedToggleLayers.add(toggle);
        }

        return changedToggleLayers;
    }

    /**
     * True only for a visible, independent layer that is off and has no reset-group role;
     * onQuizToggleLayerTapped uses this to hold dependent members off.
     */
    private static boolean isIndependentlyToggleable(Annotation layer){
        if(layer.getQuizToggleLayerResetGroup() > 0)
            return false;

        if(!layer.isVisible())
            return false;

        if(!layer.isQuizToggleLayerGroupIndependent())
            return false;

        if(layer.isQuizToggleLayerOnState())
            return false;

        return true;
    }

    private List<Annotation> getGroupMarkAnnotations(QuizGroup group){
        // Marks each item and its chain, then, if the group has a score field, computes and writes
        // the score text. Items already reached through a chain are marked again, which gives the
        // same result.
        List<Annotation> result = new ArrayList<Annotation>();

        for (int i = 0; i < group.getItemCount(); i++) {
            List<Annotation> ans = markItem(group.getItem(i), true);
            if(AssignChecker.isAssigned(ans))
                result.addAll(ans);
        }

        QuizGroupScore gs = group.getGroupScore();
        if(gs != null){
            double perfectScore = gs.getPerfectScore();

            int count = group.getItemCount();
            boolean autoPerfectScore = perfectScore == 0;
            // With no perfect score, each item without its own score is worth 1 and the maximum is
            // summed. With perfect score 10 and 4 items, each unscored item is worth 2.5; the
            // count includes chain followers.
            double itemsPerfectScore = autoPerfectScore ? 1 : perfectScore / count; // 자동배점.

            //# Score(Grading Time).
            double totalPoints = 0;
            double deductionsPoints = 0;
            int correctCount = 0;
            int wrongCount = 0;
            for (int j = 0; j < count; j++) {
                QuizItem item = group.getItem(j);
                // Only the head of a question-group chain is scored, and its result already covers
                // the whole chain.
                if(!item.isFirstItemQuestionGroup())
                    continue;

                double itemPoint = item.getItemScore();
                if(itemPoint == 0){
                    itemPoint = itemsPerfectScore;			// 문항별 개별 배점이 없는 경우는, 균등배점 처리.
                }

                if(item.getResult() == QuizResult.CORRECT){
                    totalPoints += itemPoint;
                    correctCount++;
                }
                else {
                    deductionsPoints += item.getItemDeduction();
                    wrongCount++;
                }

                if(autoPerfectScore)
                    perfectScore += itemPoint;      // 총 만점 추정.
            }

            // Example with auto scoring: 3 head items, 2 correct and one wrong with deduction 2,
            // give total 2, perfect 3, deductions 2 and a rate of about 66.7. A group with no head
            // items divides 0 by 0, and (int) of NaN is 0.
            double studyRate = totalPoints / perfectScore * 100;

            String format = gs.getFormat();
            // With the format "<S>/<P> (<R>%)", the example above becomes "0/3 (66%)". The integer
            // casts truncate rather than round.
            if(AssignChecker.isAssigned(format)){
                format = format.replace("<P>", "" + (int)perfectScore);
                format = format.replace("<S>", "" + (int)(totalPoints - deductionsPoints));
                format = format.replace("<SC>", "" + (int)(totalPoints));
                format = format.replace("<SW>", "" + (int)(deductionsPoints));
                format = format.replace("<C>", "" + correctCount);
                format = format.replace("<W>", "" + wrongCount);
                format = format.replace("<T>", "" + count);
                format = format.replace("<R>", "" + (int)studyRate);
            }
            else {
                // Without a format, doubles are printed unrounded, for example "2.0/3.0(" followed
                // by the rate and "%)".
                format = "" + totalPoints + "/" + perfectScore + "(" + studyRate + "%)";
            }

            //# Score Field(Grading Mark).
            FormField groupScoreField = gs.getScore();
            if(groupScoreField != null)
            {
                List<Annotation> anns = formService.getFieldAnnotations(groupScoreField);
                if(AssignChecker.isAssigned(anns)){
                    for (Annotation ann : anns) {
                        // The score text is stored in each score widget's contents, and those
                        // widgets join the changed list.
                        ann.setContents(format);
                    }

                    result.addAll(anns);
                }
            }
        }

        return result;
    }

    private List<Annotation> getGroupUnmarkAnnotations(QuizGroup groupItem){
        // Resets every item and blanks the score widgets' contents, returning all widgets touched.
        List<Annotation> result = new ArrayList<Annotation>();

        for (int i = 0; i < groupItem.getItemCount(); i++) {
            QuizItem item = groupItem.getItem(i);
            List<Annotation> ans = resetItemAnnotations(item);
            if(AssignChecker.isAssigned(ans))
                result.addAll(ans);
        }

        QuizGroupScore gs = groupItem.getGroupScore();
        if(gs != null){
            FormField groupScoreField = gs.getScore();
            if(groupScoreField != null)
            {
                List<Annotation> anns = formService.getFieldAnnotations(groupScoreField);
                if(AssignChecker.isAssigned(anns)){
                    for (Annotation ann : anns) {
                        ann.setContents("");
                    }

                    result.addAll(anns);
                }
            }
        }

        return result;
    }

    private List<Annotation> markItem(QuizItem question, boolean animation){

        // 초기화.
        resetItemAnnotations(question);

        // By now resetItemAnnotations has cleared the previous drawing info and set the result to
        // NOT_READY.
        List<Annotation> changedAppearence = new ArrayList<Annotation>();

        ButtonField questionField = question.getQuestion();
        if(AssignChecker.isEmpty(questionField))
            return changedAppearence;

        // The verdict includes the chain, so a head item is WRONG when any follower is wrong.
        boolean correct = isCorrect(question);
        question.setResult(correct ? QuizResult.CORRECT : QuizResult.WRONG);

        ////////////////////
        // item answers widget.
        if(animation && question.isFirstItemQuestionGroup()){

            // Only the head of a chain gets the correct or incorrect drawing on its question
            // widgets, and only when animation is requested.
            List<Annotation> annotations = formService.getFieldAnnotations(questionField);
            if(AssignChecker.isAssigned(annotations)){

                QuizDrawingInfo quizDrawingInfo = new QuizDrawingInfo();
                // quized.
                if(correct)
                    quizDrawingInfo.setCorrect(true);
                else
                    quizDrawingInfo.setIncorrct(true);

                // set widget data.
                for (Annotation annot : annotations) {
                    annot.setQuizDrawingInfo(quizDrawingInfo);
                }

                changedAppearence.addAll(annotations);
            }
        }

        ///////////////////
        // show correct answers.
        // 답보여주기옵션이 켜 있고, 오답에 대해서만 정답을 보여주는 옵션이 켜져 있다면 틀린 답을 입력한 문항에 대해서만 갱신처리.
        if(question.isGradetimeShowCorrect() && !(LibConfiguration.QUIZ_SHOW_ANSWER_FOR_ONLY_INCORRECT && isCorrect(question, false)))
        {
            // Correct answers are drawn when the item allows it, unless the library shows answers
            // only for wrong items and this item alone is correct. The index is the combo option
            // chosen for a line quiz.
            int index = -1;	// for combo box allow return value.

            QuizType itemType = question.getItemType();
            List<ButtonWidgetAnnotation> corrects = null;
            if(itemType == QuizType.MULTI_CHECK)       // multi answer(check).
                corrects = getCorrectForMultiCheckQuiz(question);
            else if(itemType == QuizType.SINGLE_RADIO)  // only single answer.
                corrects = getCorrectForSingleRadioQuiz(question);
            else if(itemType == QuizType.LINE){
                // The line quiz shows the first option whose value equals the expected answer. No
                // option matching leaves index -1, and nothing is drawn.
                ComboField field = (ComboField) question.getSingleAnswer();
                String cor = getQuizCorrectAnswerInfo(question);
                List<FormFieldOption> items = field.getOptions();
                for (int i = 0; i < items.size(); i++) {
                    String itemvalue = items.get(i).getValue();
                    if(itemvalue.equals(cor)){
                        index = i;
                        break;
                    }
                }

                if(index >= 0){
                    List<Annotation> annots = formService.getFieldAnnotations(field);
                    if(AssignChecker.isAssigned(annots)){
                        for (Annotation as : annots) {
                            // set widget data.
                            QuizDrawingInfo quizDrawingInfo = new QuizDrawingInfo();
                            quizDrawingInfo.setIndex(index);

                            as.setQuizDrawingInfo(quizDrawingInfo);
                            changedAppearence.add(as);
                        }
                    }
                }
            }
            else {
                // for text types.
                String cor = getQuizCorrectAnswerInfo(question);
                // Text items show part j of the expected answer on every widget of answer field j,
                // in field-index order.
                String optAnswers[] = cor.split("\\" + QUIZ_MULTIANSWER_DELIMITER);
                List<FormField> answers = question.getAnswers();
                for (int j = 0; j < answers.size(); j++) {
                    FormField field = answers.get(j);
                    List<Annotation> annots = formService.getFieldAnnotations(field);
                    if(AssignChecker.isAssigned(annots)){
                        for (Annotation as : annots) {
                            // set widget data.
                            QuizDrawingInfo quizDrawingInfo = new QuizDrawingInfo();
                            quizDrawingInfo.setText(optAnswers[j]);

                            as.setQuizDrawingInfo(quizDrawingInfo);
                            changedAppearence.add(as);
                        }
                    }
                }
            }

            // Check and radio widgets that hold a correct option get a drawing flag that marks
            // them.
            if(AssignChecker.isAssigned(corrects)){
                for (ButtonWidgetAnnotation wa : corrects) {
                    // set widget data.
                    QuizDrawingInfo quizDrawingInfo = new QuizDrawingInfo();
                    quizDrawingInfo.setCorrectOption(true);
                    wa.setQuizDrawingInfo(quizDrawingInfo);

                    changedAppearence.add(wa);
                }
            }
        }

        // The next chain item is marked with the same animation flag, and its changed widgets are
        // appended.
        if(question.hasNextQuestionGroupItem()){  // 다음 질문그룹 항목 채점.
            List<Annotation> ans = markItem(question.getNextQuestionGroup(), animation);
            if(AssignChecker.isEmpty(ans) == false)
                changedAppearence.addAll(ans);
        }

        return changedAppearence;
    }

    private List<Annotation> resetItemAnnotations(QuizItem question){
        // Sets the result to NOT_READY, clears drawing info on the widgets of the question and
        // answer fields, then does the same for the rest of the chain. It returns every widget
        // touched.
        List<Annotation> anns = new ArrayList<Annotation>();
        question.setResult(QuizResult.NOT_READY);

        // question field.
        if(AssignChecker.isAssigned(question.getQuestion())){
            List<Annotation> tmp = formService.getFieldAnnotations(question.getQuestion());
            if(AssignChecker.isAssigned(tmp))
                anns.addAll(tmp);
        }

        // answers field.
        List<FormField> answers = question.getAnswers();
        for (FormField answer : answers) {
            List<Annotation> tmp = formService.getFieldAnnotations(answer);
            if(AssignChecker.isAssigned(tmp))
                anns.addAll(tmp);
        }

        // reset widget.
        for (Annotation ann : anns) {
            // ui 퀴즈정답처리 객체 초기화.
            ann.setQuizDrawingInfo(null);
        }

        // 다음 질문그룹 항목 초기화.
        if(question.hasNextQuestionGroupItem()){

            List<Annotation> next_available_annos = resetItemAnnotations(question.getNextQuestionGroup());
            if(next_available_annos.isEmpty() == false)
                anns.addAll(next_available_annos);
        }

        return anns;
    }

    public String v2GetQuizItemName(FormField field) {
        // Same stripping as getQuizItemName, using the v2 prefix; for example, EZPDFTEST_QA_X7.A.1
        // gives X7.
        String questionName = field.getTitle();

        questionName = questionName.replace(QUIZ_V2_FIELDTITLE_ITEM_PREFIX, "");

        questionName = questionName.replaceAll("\\.[QA]$", "");
        questionName = questionName.replaceAll("\\.A\\..+$", "");

        return questionName;
    }

    public boolean v2IsQuizItem(FormField field) {
        // A prefix test on the title. getQuizGroupName and lookupQuiz check it before the v1
        // naming rules.
        return field.getTitle().startsWith(QUIZ_V2_FIELDTITLE_ITEM_PREFIX);
    }

}
