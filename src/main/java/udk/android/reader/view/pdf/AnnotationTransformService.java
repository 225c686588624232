/*
 * Drags an annotation on a PDFView to move, rotate or resize it during the gesture, then commits
 * or resolves the result when the drag ends. activate registers this object as the
 * InteractionService's drag listener. Each onDragMove writes position or scale adjustments onto
 * the annotation, computed against the area captured at construction, and requests a re-render.
 * onDragEnd finalizes the adjustments through the annotation service. For an edupdf quiz drag
 * object, it instead tests whether the object landed on its matching drop box, plays the success
 * or failure animations, and resets the object on failure. Finally it deactivates, clears the
 * transforming flag and unregisters the listener.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.Annotation.TransformingType;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.PolygonAnnotation;
import udk.android.reader.pdf.annotation.SquareAnnotation;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;

public class AnnotationTransformService implements InteractionDragListener {

	/**
	 * Describes how one axis follows the dragged handle: unchanged, scaled from the fixed near
	 * edge, or scaled toward the near edge with the position adjusted as well.
	 */
	enum ScalingType {
		NONE, SCALE_ONLY, MOVE_SCALE
	};

	private PDFView pdfView;

	private RenderedPDF renderedPdf;

	private InteractionService interactionService;

	private InteractionState interactionState;

	private Annotation annotation;

	/**
	 * The area at the zoom in effect at construction. Every scale factor is measured against it,
	 * so each move sets absolute adjustments rather than adding to earlier ones.
	 */
	private RectF annotationArea;

	private TransformingType transformingType;

	/**
	 * Set by activate and cleared in onDragEnd; moves while inactive are ignored.
	 */
	private boolean active;

	/**
	 * Constructor
	 * @param pdfView
	 * @param interactionService
	 * @param annotation
	 * @param transformingType
	 */
	public AnnotationTransformService(PDFView pdfView, InteractionService interactionService, Annotation annotation, TransformingType transformingType) {
		this.pdfView = pdfView;
		this.renderedPdf = pdfView.getRenderedPDF();
		this.interactionState = pdfView.getInteractionState();
		this.interactionService = interactionService;
		this.annotation = annotation;
		this.transformingType = transformingType;
		this.annotationArea = annotation.area(this.renderedPdf.getZoom());
	}

	/**
	 * Activate
	 */
	public void activate() {
		this.active = true;
		interactionService.setDragListener(this);
	}

	@Override
	public boolean onDragStart(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDragMove(MotionEvent event) {

		if (!this.active) return true;

		MotionEvent original = event;
		float fx1 = this.interactionState.fx1;
		float fy1 = this.interactionState.fy1;

		// 2페이지 모드 보정
		if (this.pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdfView.getPDF().isLeftInDoublePageView()) {
			// In double-page viewing with isLeftInDoublePageView false, the event is copied and
			// shifted left by half the rendered width, and the drag start x is shifted with it.
			// The math below then works in single-page coordinates, and the copy is recycled at
			// the end.
			event = MotionEvent.obtain(event);
			event.offsetLocation(0 - this.renderedPdf.width() * 0.5f, 0);
			fx1 -= this.renderedPdf.width() * 0.5f;
		}

		if (this.transformingType == TransformingType.MOVE) {
			// For example, a drag start x of 100, a current x of 160 and zoom 2 give a
			// positionXAdj of 30.
			float positionXAdj = (event.getX() - fx1) / renderedPdf.getZoom();
			float positionYAdj = (event.getY() - fy1) / renderedPdf.getZoom();

			annotation.setPositionXAdj(positionXAdj);
			annotation.setPositionYAdj(positionYAdj);

		} else if (transformingType == TransformingType.ROTATION) {
			PolygonAnnotation trglAnot = ((PolygonAnnotation) annotation);
			// Rotation goes only through PolygonAnnotation, so any other annotation type arriving
			// here would throw ClassCastException.
			trglAnot.rotationUpdate(event.getX(), event.getY(), renderedPdf.getZoom());
		} else {
			ScalingType scalingX = null, scalingY = null;

			// Each handle maps to one ScalingType per axis: left and top handles use MOVE_SCALE,
			// right and bottom handles use SCALE_ONLY, and middle handles keep the other axis at
			// scale 1.
			switch (transformingType) {
			case SCALE_LEFT_TOP:
				scalingX = ScalingType.MOVE_SCALE;
				scalingY = ScalingType.MOVE_SCALE;
				break;
			case SCALE_LEFT_MIDDLE:
				scalingX = ScalingType.MOVE_SCALE;
				scalingY = ScalingType.NONE;
				break;
			case SCALE_LEFT_BOTTOM:
				scalingX = ScalingType.MOVE_SCALE;
				scalingY = ScalingType.SCALE_ONLY;
				break;
			case SCALE_CENTER_TOP:
				scalingX = ScalingType.NONE;
				scalingY = ScalingType.MOVE_SCALE;
				break;
			case SCALE_CENTER_BOTTOM:
				scalingX = ScalingType.NONE;
				scalingY = ScalingType.SCALE_ONLY;
				break;
			case SCALE_RIGHT_TOP:
				scalingX = ScalingType.SCALE_ONLY;
				scalingY = ScalingType.MOVE_SCALE;
				break;
			case SCALE_RIGHT_MIDDLE:
				scalingX = ScalingType.SCALE_ONLY;
				scalingY = ScalingType.NONE;
				break;
			case SCALE_RIGHT_BOTTOM:
				scalingX = ScalingType.SCALE_ONLY;
				scalingY = ScalingType.SCALE_ONLY;
				break;
			default:
				break;
			}

			// X
			if (scalingX == ScalingType.SCALE_ONLY) {
				// For example, area left 100, width 200 and a pointer mapped to 400 give a scaleX
				// of 1.5.
				float scaleX = ((renderedPdf.rsX2pdfX(event.getX()) - annotationArea.left) / annotationArea.width());
				annotation.setScaleXAdj(scaleX);
			} else if (scalingX == ScalingType.MOVE_SCALE) {
				// For example, area right 300, width 200 and a pointer mapped to 0 give a scaleX
				// of 1.5, and positionXAdj becomes (200 - 300) / zoom.
				float scaleX = ((annotationArea.right - renderedPdf.rsX2pdfX(event.getX())) / annotationArea.width());
				annotation.setScaleXAdj(scaleX);
				annotation.setPositionXAdj((annotationArea.width() - annotationArea.width() * scaleX) / renderedPdf.getZoom());
			} else {
				annotation.setScaleXAdj(1);
			} // Y 
			if (scalingY == ScalingType.SCALE_ONLY) {
				float scaleY = ((renderedPdf.rsY2pdfY(event.getY()) - annotationArea.top) / annotationArea.height());
				annotation.setScaleYAdj(scaleY);
			} else if (scalingY == ScalingType.MOVE_SCALE) {
				float scaleY = ((annotationArea.bottom - renderedPdf.rsY2pdfY(event.getY())) / annotationArea.height());
				annotation.setScaleYAdj(scaleY);
				annotation.setPositionYAdj((annotationArea.height() - annotationArea.height() * scaleY) / renderedPdf.getZoom());
			} else {
				annotation.setScaleYAdj(1);
			}
		}

		// Quiz drag objects also report their page position on each move until they are dropped.
		if (pdfView.isEdupdf() && annotation instanceof StickerAnnotation && ((StickerAnnotation)annotation).isQuizDragndropDragObj()) {

			StickerAnnotation drgObjSticker = (StickerAnnotation) annotation;

			if (!drgObjSticker.isQuizDropComplete()) {
				drgObjSticker.onDragMove(renderedPdf.getZoom(), this.pdfView.convertViewPositionToPagePosition(new PointF(event.getX(), event.getY())));
			}
		}

		// Only the copy made for the double-page correction is recycled; the caller's event is
		// left alone.
		if (event != original) {
			event.recycle();
		}
		renderedPdf.requestRendering();
		return true;
	}

	@Override
	public boolean onDragEnd(MotionEvent event) {
		if (this.pdfView != null) {
			AnnotationService annotationService = this.pdfView.getAnnotationService();
			if ( annotationService == null) {
				// NO OP			
			} else {
				if (pdfView.isEdupdf() && annotation != null && annotation instanceof StickerAnnotation) {
					StickerAnnotation drgObjSticker = (StickerAnnotation) annotation;

					SquareAnnotation target = null;

					if (drgObjSticker.isQuizDragndropDragObj()) {
						String targetDropBoxId = drgObjSticker.getQuizDragndropTargetId();
						if (AssignChecker.isAssigned(targetDropBoxId)) {
							// Drop testing uses areas at zoom 1, so the drag object and the drop
							// boxes are compared in the same unzoomed space.
							final RectF drgObjStickerArea = drgObjSticker.area(1);
							if (drgObjStickerArea != null) {
								PointF hotspot = drgObjSticker.getHotspotPercentValueForQuizDragging(); // width % and height %
								if (hotspot != null) {
									// Hotspot values are percentages of the sticker's size. For
									// example, area left 50, width 80 and hotspot x 25 give a
									// target x of 70.
									PointF targetPoint = new PointF(
											drgObjStickerArea.left + drgObjStickerArea.width() * (hotspot.x / 100.0F),
											drgObjStickerArea.top + drgObjStickerArea.height() * (hotspot.y / 100.0F)		
									);
									List<SquareAnnotation> dropBoxes = annotationService.getQuizDropBoxesFromCached(drgObjSticker.getPage());
									if (AssignChecker.isAssigned(dropBoxes)) {
										for (SquareAnnotation dropBox : dropBoxes) {
											// A drop box counts only if its quiz id matches the
											// sticker's target id and its area contains the
											// hotspot point; the first such box is used.
											if (targetDropBoxId.equals(dropBox.getQuizDragndropId())) {
												RectF dropBoxArea = dropBox.area(1); 
												if (dropBoxArea != null && dropBoxArea.contains(targetPoint.x, targetPoint.y)) {
													target = dropBox;
													break;
												}
											}
										}
									}
								}
							}
						}

						// A box that refuses the drop through addDragComplete is treated as a
						// miss.
						if (target != null && !target.addDragComplete(drgObjSticker)) {
							target = null;
						}

						if (target != null) {
							if (annotationService != null && drgObjSticker != null) {
								annotationService.updateFinalizeAnnotationTransformAdj(drgObjSticker);
							}

							if (drgObjSticker != null) {
								// An animation ref of 0 or less means no animation is played. The
								// sticker's success and failure animations are invoked with an
								// extra argument of 2, while the box's animation is invoked
								// without it.
								int animationRef = drgObjSticker.getQuizDragndropSuccessAnimationRef();
								if (animationRef > 0) {
									if (this.pdfView != null) {
										this.pdfView.invokeLinkedAnimationObject(drgObjSticker.getPage(), animationRef, 2);
									}

								}
							}

							if (target != null) {
								int animationRef = target.getQuizDragndropAnimationRef();
								if (animationRef > 0) {
									if (this.pdfView != null) {
										this.pdfView.invokeLinkedAnimationObject(target.getPage(), animationRef);
									}
								}
							}

						} else {
							if (drgObjSticker != null) {
								// On a miss the adjustments are reset and nothing is finalized.
								drgObjSticker.resetAdj();
								int animationRef = drgObjSticker.getQuizDragndropFailureAnimationRef();
								if (animationRef > 0) {
									if (this.pdfView != null) {
										this.pdfView.invokeLinkedAnimationObject(drgObjSticker.getPage(), animationRef, 2);
									}
								}
							}
						}
						if (drgObjSticker != null) {
							// Tells the sticker the outcome, with null meaning a miss.
							drgObjSticker.onDragEnd(target);	
						}
		
						if (this.pdfView != null && this.pdfView.isAnnotationSelected()) {
							this.pdfView.deselectAnnotation();
						}
					} else {
						// Quiz stickers that are not drag objects simply have their adjustments
						// finalized.
						if (annotationService != null && annotation != null) {
							annotationService.updateFinalizeAnnotationTransformAdj(annotation);
						}
					}


				} else {
					// Annotations that are not quiz stickers just have their adjustments
					// finalized.
					if (annotationService != null && annotation != null) {
						annotationService.updateFinalizeAnnotationTransformAdj(annotation);
					}
				}
			}
		}

		this.active = false;
		
		if (this.pdfView != null) {
			this.pdfView.setAnnotationTransforming(false);
		}

		// The drag listener is cleared from a separate thread about 10 ms later, not inside this
		// callback.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					LogUtil.e(e);
				}
				if (interactionService != null) {
					interactionService.setDragListener(null);
				}
			};
		}.start();

		return true;
	}

}
