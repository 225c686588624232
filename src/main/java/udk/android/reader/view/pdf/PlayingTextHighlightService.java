/*
 * Draws highlights over text while media plays for a screen annotation. start2 loads the
 * annotation's subtitles, or, if there are none and the subtitle-only setting is off, its quiz
 * bounds as selections, then turns on continuous rendering. reset clears all of this and turns
 * continuous rendering off. draw runs for one page at a time. With subtitles, it finds the
 * subtitle whose time range covers the player position, fills its quads as rotated boxes, and on
 * each subtitle change fires linked animations and the on-screen subtitle listener. Without
 * subtitles, it fills every selection on that page.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.res.DrawingResourceService;
import udk.android.reader.view.PDFMediaPlayerView;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;

public class PlayingTextHighlightService {
	
	/**
	 * The annotation passed to start2; it supplies the subtitles, the quiz bounds and the
	 * on-screen subtitle flag.
	 */
	private ScreenAnnotation annotation;
	
	private List<MediaSubtitleInfo> subtitles;
	
	private List<QuadrangleSelection> selections;
	private float totalWidth;
	private float[] widths;
	
	private Uri uri;
	
	/**
	 * Copied from start2 only when selections are built.
	 */
	private long startTime;
	private long endTime;
	
	private int color;
	
	private PDFMediaPlayerView mediaView;

	private boolean showSubtitleOnScreen;

	/** <pre>
	 * 최근 그려진 자막 
	 * </pre> 
	 */
	private MediaSubtitleInfo lastSubtitle;
	
	PDFView view;
	PDF pdf;
	
	public PlayingTextHighlightService(PDFView view) {
		this.view = view;
		this.pdf = view.getPDF();
	}

	/** <pre>
	 * flat color를 생성한다. 
	 * 만약 alpha값이 포함된 색상일 경우 1회 화면그리기를 한 색상값을 리턴한다. 
	 * alpha값이 포함된 색 위에 1회이상 덧 그려지며 진하게 덮어지는 로직을 방지한다. 
	 * </pre>
	 */
	private static int flattenColor(int colorint) {
		// Composites the color over one white pixel and reads back the result, so a
		// half-transparent color becomes the opaque color it shows over white; any failure returns
		// the input unchanged.
		Bitmap bitmap = null;
		
		try {
			bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0);
			Canvas canvas = new Canvas(bitmap);
			// White is painted first so the alpha blends against white rather than against the
			// transparent pixel.
			canvas.drawColor(Color.WHITE);
			canvas.drawColor(colorint);
			
			// The pixel value is read before finally recycles the bitmap.
			return bitmap.getPixel(0, 0);
			
		} catch(Throwable e) {
			LogUtil.e(e);
		} finally {
			if(bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		}

		return colorint;
	}
	
	final void invokeAnimation(final int pageIndex, final int refNum, final int animationType) {
		
		// Runs the linked animation on its own thread, so draw does not wait for it.
		new Thread() {
			
			public void run() {
				view.invokeLinkedAnimationObject(pageIndex, refNum, animationType);
			}
		}.start();
	}


	/** <pre>
	 * 오디오 감지 정보가 있는지에 대한 판단
	 * </pre>
	 */
	static boolean hasPlayableContent(ScreenAnnotation annotation) {
		
		// True when the annotation carries either subtitles or quiz bounds.
		if(AssignChecker.isAssigned(annotation.getQuizMediaSubtitleInfos())) {
			return true;
		} else if(AssignChecker.isAssigned(annotation.getQuizBounds())) {
			return true;
		} 
		
		return false;
	}
	
	final void reset() {
		
		mediaView = null;
		
		annotation = null;
		
		uri = null;
		
		startTime = 0;
		endTime = 0;
		totalWidth = 0;
		widths = null;
		selections = null;
		subtitles = null;
		lastSubtitle = null;
		
		// 하이라이트 효과를 끝나면 동영상을 다시 재생할때까지 연속으로 그리는것을 제거
		view.getRenderedPDF().setContinuousRendering(false);
		// One more render after continuous rendering stops, so the last highlight is redrawn away.
		view.requestRendering();
	}

	final void start2(final Uri uri, final long startTime, final long endTime, final PDFMediaPlayerView mediaView, final ScreenAnnotation annotation, final int color) {
		// Clears everything from the previous annotation before the new one is loaded.
		reset();
		
		this.mediaView = mediaView;
		
		this.annotation = annotation;
		this.color = color;
		
		this.uri = uri;
		
		// Read from the annotation, defaulting to false.
		showSubtitleOnScreen = pdf.getAnnotationBooleanValue(annotation, "EZPDF_SCREEN_SUBTILTE_ON_SCREEN", false);
		
		subtitles = annotation.getQuizMediaSubtitleInfos();
		// Subtitles take precedence; selections are built only when there are no subtitles and the
		// subtitle-only setting is off.
		if(AssignChecker.isEmpty(subtitles) && !LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT_SUBTITLE_ONLY) {
			
			List<QuadrangleSelection> newSelections = new ArrayList<QuadrangleSelection>();

			final List<QuadrangleSelection> quizBounds =  annotation.getQuizBounds();
			if(AssignChecker.isAssigned(quizBounds)) {
				newSelections.addAll(quizBounds);
			}
			
			if(AssignChecker.isAssigned(newSelections)) {
				this.startTime = startTime;
				this.endTime = endTime;
				
				// Each selection's width at scale 1, summed into totalWidth; e.g. widths 40 and 60
				// give a total of 100.
				widths = new float[newSelections.size()];
				totalWidth = 0;
				for(int i = 0; i < widths.length; i++) {
					
					
					widths[i] = newSelections.get(i).width(1.0f);
					
					totalWidth += widths[i];
				}
				
				selections = newSelections;
				
			}
		}
		
		view.getRenderedPDF().setContinuousRendering(true);
	}
	
	/**
	 * False when nothing is loaded. Otherwise true for a null uri, for a null media view, or for a
	 * uri equal to the one given to start2.
	 */
	final boolean isHighlightingFor(final Uri uri)  {
		if(selections == null && subtitles == null) {
			return false;
		}
		
		if(uri == null || mediaView == null 
				|| uri != null && uri.equals(this.uri)) {
			return true;
		}
		
		return false;

	}
	
	public void draw(Canvas canvas,
			int drawingPage, 
			float zoomLevel) 
	{
		
		Paint paint = DrawingResourceService.getInstance().getPaintForPlayingText();

		if(AssignChecker.isAssigned(subtitles)) {
			// Relies on start2 having been given a media view whenever the annotation has
			// subtitles.
			int mediaCurrentPosition = mediaView.getCurrentPosition();
			
			MediaSubtitleInfo newSubtitle = null;
			for(int i = 0; i < subtitles.size(); i++) {
				MediaSubtitleInfo _newSubtitle = subtitles.get(i);
				
				// Ranges are half-open, and the first match wins: a position exactly at getRangeTo
				// belongs to the next subtitle.
				if(mediaCurrentPosition >= _newSubtitle.getRangeFrom() && mediaCurrentPosition < _newSubtitle.getRangeTo()) {
					newSubtitle = _newSubtitle;
					break;
				}
			}
			
			if(newSubtitle != null) {
				
				List<QuadrangleSelection> quards = newSubtitle.getQuards();
				Paint newPaint = new Paint(paint);	// 원본 페인트 색 변경 X
				newPaint.setColor(newSubtitle.getColor());
				
				if(AssignChecker.isAssigned(quards)) {
					Path path = new Path();
					
					for(int indx = 0; indx < quards.size(); indx++){
						// Only quads on the page being drawn are used, since draw is called once
						// per page.
						if(quards.get(indx).getPage() != drawingPage) continue;
							double[] pgPts = quards.get(indx).getPgPts();
							// Converts page points to device pixels at this zoom, giving four x,y
							// corner pairs in eight ints.
							int[] pts = pdf.devPts(quards.get(indx).getPage(), zoomLevel, pgPts);
							
							PointF leftBottm = new PointF(pts[4], pts[5]);
							PointF rightBottom = new PointF(pts[6], pts[7]);
							PointF leftTop = new PointF(pts[0], pts[1]);
							
							// When corner 4/5 lies lower on the canvas than corner 0/1, the roles
							// swap, so corners 0/1 and 2/3 become the base edge.
							if(leftBottm.y > leftTop.y)
							{
								leftBottm = new PointF(pts[0], pts[1]);
								rightBottom = new PointF(pts[2], pts[3]);
								leftTop = new PointF(pts[4], pts[5]);
							}
							
							// The base edge's angle sets the rotation, its length sets the width,
							// and the distance to the third corner sets the height.
							double rot = Math.atan2(rightBottom.y - leftBottm.y, rightBottom.x - leftBottm.x);
							float width = DrawUtil.distance(leftBottm, rightBottom);
							float height = DrawUtil.distance(leftBottm, leftTop);
							float factor = 10;
							// A margin of one twentieth of the height on each side, e.g. height 20
							// px gives 1 px.
							float heiMargin = height / factor / 2;
							
							// Built unrotated at the origin, then rotated and moved onto the quad
							// by the matrix below.
							RectF oBounds = new RectF(
									0 - heiMargin,
									0 - heiMargin, 
									width + heiMargin,
									height + heiMargin 
									);
							
							Path oBoundsPath = new Path();
							oBoundsPath.addRect(oBounds, Path.Direction.CW);
							if(LibConfiguration.AUDIO_TEXT_HIGHLIGHT_ROUND_RECT) {
								float orignialHeight = oBounds.height();

								// Ovals one half-height wide, centred on each short side, round
								// off the ends of the box.
								RectF oval1 = new RectF(oBounds.left - orignialHeight / 4, oBounds.top, oBounds.left + orignialHeight / 4, oBounds.bottom );
								RectF oval2 = new RectF(oBounds.right - orignialHeight / 4, oBounds.top, oBounds.right + orignialHeight / 4, oBounds.bottom);
								oBoundsPath.addOval(oval1, Path.Direction.CW);
								oBoundsPath.addOval(oval2, Path.Direction.CW);
							}
							
							Matrix trans = new Matrix();
							// Rotates about the origin first, then translates, so the local origin
							// lands on the base corner.
							trans.postRotate((float)DrawUtil.toDegree(rot), 0, 0);
							trans.postTranslate(leftBottm.x, leftBottm.y);
							oBoundsPath.transform(trans);
							path.addPath(oBoundsPath);

						}
					
						if(LibConfiguration.AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR) {
							// Flattened to an opaque color, so overlapping boxes do not darken
							// where they cross.
							newPaint.setColor(flattenColor(newPaint.getColor()));
						}
						
					canvas.drawPath(path, newPaint);
					
				}
				
				// 변경되지 않았는데도 자막을 보여주는 상황을 방지한다.
				Boolean isSubtitleChanged = lastSubtitle != newSubtitle;
				
				lastSubtitle = newSubtitle;
				
				// The box is redrawn every frame, but the animation and listener below fire only
				// once per subtitle change.
				if(isSubtitleChanged == false) {
					return;
				}
				
				MediaSubtitleInfo.AnimationInfo animationInfo = newSubtitle.getAnimationInfo();
				if(animationInfo != null && animationInfo.getRefNum() > 0) {

					invokeAnimation(newSubtitle.getPage(), animationInfo.getRefNum(), 2);
					
					if(animationInfo.getDuration() > 0) {
						
						final int page = newSubtitle.getPage();
						final int refNum = animationInfo.getRefNum();
						
						// A duration of 1 means until the subtitle's range ends, e.g. rangeTo 5000
						// at position 3200 gives 1800 ms; any other positive value is used as
						// milliseconds.
						int duration = animationInfo.getDuration() == 1 ? (newSubtitle.getRangeTo() - mediaCurrentPosition) : animationInfo.getDuration();
						view.postDelayed(new Runnable() {
							
							public void run() {
								invokeAnimation(page, refNum, 1);
							}
						}, duration);
					}
				}
					
				if(showSubtitleOnScreen && view.getOnMediaPlaySubtitleOnScreenListener() != null) {
					view.getOnMediaPlaySubtitleOnScreenListener().onPlaySubtitleOnScreen(newSubtitle.getText(), newSubtitle.getColor());
				}
			}
		} else {
			
			List<QuadrangleSelection> quards = null;
			// Works on a copy of the selection list.
			if(!AssignChecker.isEmpty(selections)) {
				quards = new ArrayList<QuadrangleSelection>();
				quards.addAll(selections);
			}
			
			if(AssignChecker.isEmpty(quards)) {
				return;
			}
			
			// The shared paint is copied before recoloring, so its own color stays unchanged.
			if(color != LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR) {
				
				paint = new Paint(paint);
				paint.setColor(color);
			}
			
			
			for(QuadrangleSelection q : quards) {
				
				if(q.getPage() != drawingPage) continue;
				
				RectF r = q.area(zoomLevel);
				
				// Grows the area by a fifth of its height through DrawUtil.expand, then widens the
				// left and right sides by a further fifth of the new height.
				RectF rect = DrawUtil.expand(r, r.height() / 5);
				rect.left = rect.left - rect.height() / 5;
				rect.right = rect.right + rect.height() / 5;
				if(LibConfiguration.AUDIO_TEXT_HIGHLIGHT_ROUND_RECT) {
					// Corner radii are one fifth of the height on x and two fifths on y.
					canvas.drawRoundRect(rect, rect.height() / 5, rect.height() / 5 * 2, paint);
				} else {
					canvas.drawRect(rect, paint);
					
				}
				
			}
			
		}
	}
}
