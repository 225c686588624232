/*
 * Runs the actions attached to PDF annotations when the user taps or blurs an annotation, when
 * pages open, close, show or hide, and when the view scrolls; it also builds and plays queues of
 * screen and rich-media annotations. executeDisposeAction is the single dispatch point: it
 * switches on the action kind and hands most kinds to the ActionWorker, so setWorker must be
 * called before any action runs. After that it runs any chained next actions. Page events and view
 * changes are handled on new threads. Screen playback plays the first queued info and keeps the
 * rest in nextMultimediaInfos. A continuation stored in afterMultimediaAction re-enters
 * startScreenPlayback under the same playSession id, so clearing that id stops the chain.
 */
package udk.android.reader.pdf.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import udk.android.reader.JavaScriptService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PageAnnotations;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.BGMControlService;
import udk.android.util.AssignChecker;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

public class ActionService {
	
	/**
	 * PDF 
	 */
	private PDF pdf;
	
	/**
	 * Receives every goto, named, launch, URI, multimedia, rich media, hide and attachment action;
	 * it is null until setWorker is called.
	 */
	private ActionWorker worker;
	
	/**
	 * Id of the current screen annotation play session
	 */
	private StateObject<String> playSession;
	
	/**
	 * Reserved to run after the current multimedia
	 */
	private Runnable afterMultimediaAction;
	
	/**
	 * Media queued to play next
	 */
	private PlayableMediaInfo[] nextMultimediaInfos;
	
	/**
	 * Annotations whose "PV" action has fired
	 * Only used with LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT
	 */
	private List<Annotation> visibleAnnotations = null;
	
	/**
	 * The page seen by the previous onViewChanged call; a different page triggers "PI" for every
	 * annotation tracked from the old page.
	 */
	private int lastViewedPage = 0;
	
	
	public ActionService(PDF pdf) {
		this.pdf = pdf;
		
		this.playSession = new StateObject<String>(null);
		
		// Allocated only under this flag; onViewChanged locks on this list and records the
		// annotations whose "PV" has fired.
		if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT)
			this.visibleAnnotations = new ArrayList<Annotation>();
	}
	
	
	/**
	 * Runs on a new thread, so callers return at once, and actions for one page event may overlap
	 * with those of another.
	 */
	private void executePageAction(final int pageIndex, final String event, final int page_move_direction) {
		new Thread() {
			@Override
			public final void run() {
				
				// Documents opened from a package wait one second before their annotations are
				// looked up.
				if(pdf.isOpenedFromPackage())
					ThreadUtil.sleepQuietly(1000);
				
				AnnotationService annotationService = pdf.getAnnotationService();
				// Annotations are looked up only once per page; afterwards the cached list is
				// read.
				if(!annotationService.isAnnotationsLookupProcessed(pageIndex))
					annotationService.lookupAnnotations(pageIndex);
				List<Annotation> list = annotationService.getAnnotationsFromCached(pageIndex);
				
				boolean skipPagePageEvent = false;
				
				/* A named "ezpdf_reset_page" action on PO/PV suppresses the other page events
				 */
				if(event.equals("PO") || event.equals("PV")) {
					// When page_move_direction is 3 the reset scan is skipped, and the page's
					// ordinary actions for this event run.
					if(page_move_direction!=3) { 
						final String[] pageevents = new String[] { "PO" , "PV" };
						
						if(AssignChecker.isAssigned(list)) {
							// Each annotation is checked for both "PO" and "PV" actions. Only the
							// reset action that matches the current event is executed, but finding
							// either one suppresses the rest. For example, on "PO" an annotation
							// with a "PV" reset action runs nothing, yet every other "PO" action
							// on the page is skipped.
							for(int i=0; i<pageevents.length; i++) {
								String eventname = pageevents[i];
								for(int j=0; j<list.size(); j++) {
									Annotation annot = list.get(j);
									Action action = Action.fromAnnotation(pdf, annot, eventname);
									if(action!=null)
										if(action.getKind() == 5) 
											if("ezpdf_reset_page".equals(action.getDestURI())) {
												
												if(event.equals(eventname))
													executeDisposeAction(action, event, page_move_direction, null);
												
												skipPagePageEvent = true;
											}
								}
							}
						}
					}
				}
				
				if(skipPagePageEvent)
					return;
				
				
				if(AssignChecker.isAssigned(list))
					for(int i=0; i<list.size(); i++) {
						Annotation annot = list.get(i);
						
						//No handling at this moment
						if(BGMControlService.isBGMAnnotation(pdf, annot))
							continue;
						
						// An annotation that has a "PV" action gets no "PO" action, and one with a
						// "PI" action gets no "PC" action.
						if(event.equals("PO"))
							if(Action.fromAnnotation(pdf, annot,"PV") != null)
								continue;
						
						if(event.equals("PC"))
							if(Action.fromAnnotation(pdf, annot,"PI") != null)
								continue;
						
						
						Action action = Action.fromAnnotation(pdf, annot, event);
						if(action != null)
							executeDisposeAction(action, event, page_move_direction, null);
					}
			}
		}.start();
	}
	
	
	
	
	
	/**
	 * Fires per-annotation "PV"/"PI" actions as annotations scroll in and out of view
	 * Requires LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT
	 */
	public void onViewChanged(final int viewedPage, final RectF viewedPageSheetAreaRef, final RectF currentPageSheetRectRef, final float deviceToPdfRatio) {
		// Works on a new thread under the visibleAnnotations lock, so overlapping calls apply
		// their visibility changes one at a time.
		new Thread() {
			public final void run() {
				
				if(pdf.isOpenedFromPackage())
					ThreadUtil.sleepQuietly(1000);
				
				
				synchronized(visibleAnnotations) {
					
					if(lastViewedPage != viewedPage) {
						
						
						/* When page moved, all old annotations from previous page must be disposed "page invisible"
						 */
						if(visibleAnnotations.size() > 0) {
							// Leaving a page fires "PI" for each annotation still marked visible
							// before the list is emptied.
							for(Annotation annot : visibleAnnotations) {
								Action action = Action.fromAnnotation(pdf, annot, "PI");
								if(action != null)
									executeDisposeAction(action, "PI");
							}
							visibleAnnotations.clear();
						}
						lastViewedPage = viewedPage;
					}
					
					AnnotationService annotationService = pdf.getAnnotationService();
					if(!annotationService.isAnnotationsLookupProcessed(viewedPage))
						annotationService.lookupAnnotations(viewedPage);
					List<Annotation> list = annotationService.getAnnotationsFromCached(viewedPage);
					if(AssignChecker.isAssigned(list)) {
						
						for(int i=0; i<list.size(); i++) {
							final Annotation annot = list.get(i);
							
							//No handling at this moment
							if(BGMControlService.isBGMAnnotation(pdf, annot))
								continue;
							
							boolean pageWatcherEvent = false;
							
							// The annotation's rectangle scaled by deviceToPdfRatio, compared
							// below with the viewport rectangle t2.
							RectF pageSheetAreaRef = annot.area(deviceToPdfRatio);
							
							
							
// t2 combines the two rectangles. For example, viewed (-100,-200,500,800) and current
// (0,0,600,1000) give left=max(100,0)=100, top=max(200,0)=200, width=min(500,600)-max(-100,0)=500,
// height=min(800,1000)-max(-200,0)=800, so t2 is (100,200,600,1000).
float left = Math.max(-viewedPageSheetAreaRef.left, currentPageSheetRectRef.left);
float top = Math.max(-viewedPageSheetAreaRef.top, currentPageSheetRectRef.top);
float width = Math.min(viewedPageSheetAreaRef.right, currentPageSheetRectRef.right) - Math.max(viewedPageSheetAreaRef.left, currentPageSheetRectRef.left);
float height = Math.min(viewedPageSheetAreaRef.bottom, currentPageSheetRectRef.bottom) - Math.max(viewedPageSheetAreaRef.top, currentPageSheetRectRef.top);
RectF t2 = new RectF(left, top, left+width, top+height);
							
						    
							if(RectF.intersects(t2 , pageSheetAreaRef)) { 
								
								float visibleratio = LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT; 
								
								// The overlap of t2 and the annotation, taken edge by edge; sort()
								// makes left<=right and top<=bottom, so width and height are not
								// negative.
								float sl = Math.max(t2.left, pageSheetAreaRef.left);
								float st = Math.max(t2.top, pageSheetAreaRef.top);
								float sr = Math.min(t2.right, pageSheetAreaRef.right);
								float sb = Math.min(t2.bottom, pageSheetAreaRef.bottom);
								RectF tIntersect = new RectF(sl, st, sr, sb);
								
								tIntersect.sort();
								
								float equalValue1 = 0;
								float equalValue2 = 0;
								float equalValueP = 0;
								
								// For scroll type 3 the overlap is measured by width; for any
								// other type it is measured by height.
								if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
									/* Horizontal scroll 
									 * Use width value
									 */
							        equalValue1 = tIntersect.width();
									equalValue2 = pageSheetAreaRef.width();
									equalValueP = currentPageSheetRectRef.width();
							    } else {
									/* Vertical scroll 
									 * Use height value
									 */
									equalValue1 = tIntersect.height();
									equalValue2 = pageSheetAreaRef.height();
									equalValueP = currentPageSheetRectRef.height();
							}
								
								//One of two
								if(equalValue1 > equalValue2*visibleratio) pageWatcherEvent = true;
								if(equalValue1 > equalValueP*visibleratio) pageWatcherEvent = true;
								
							}
							
							
							
							
							/* Page visible page action
							 */
							if(pageWatcherEvent) {
								
								// The contains check makes "PV" and the scroll lock fire once per
								// time the annotation enters view, not on every scroll step.
								if(!visibleAnnotations.contains(annot)) {
									
									visibleAnnotations.add(annot);
									
									Action action = Action.fromAnnotation(pdf, annot, "PV");
									if(action != null) 
										executeDisposeAction(action, "PV");
									
									//Scroll lock
									int pageLockDuration = pdf.getAnnotationIntValue(annot, "EZPDF_LOCK_DURATION", 0);
									if(pageLockDuration>0) {
										worker.actionExecuteScrollLock(annot);
									}
									
								}
							} else {
								
								/* Invisible action
								 */
								if(!RectF.intersects(t2 , pageSheetAreaRef)) {
								
									if(visibleAnnotations.contains(annot)) {
										visibleAnnotations.remove(annot);
										
										Action action = Action.fromAnnotation(pdf, annot, "PI");
										if(action != null) 
											executeDisposeAction(action, "PI");
									}
								}
							}
							
							
						}//For
						
					}
				}
			}
		}.start();
	}
	
	
	/**
	 * Execute link animation
	 */
	private void executeLinkAnimation(Annotation annot, boolean complete) {
		if(annot instanceof LinkAnnotation) {
			LinkAnnotation annotation = (LinkAnnotation)annot;
			
			// complete picks the completion animation instead of the start animation; an id of 0
			// or less means none is set.
			int ctrlid = complete ? annotation.getLinkCompleteAnimation() : annotation.getLinkAnimation();
			
			if(ctrlid > 0) {
				
				PDF.Viewer viewer = pdf.getViewer();
				if(viewer!=null) {
					viewer.requestInvokeLinkedAnimationObject(annotation.getPage(), ctrlid, 2);
				}
			}
		}
	}
	
	
	public void onTapped(
			final Annotation annot,
			final int page_move_direction, final ActionDraft draft) {
		
		//No handing this moment 
		if(BGMControlService.isBGMAnnotation(pdf, annot))
			return;
		
		
		// The start animation is requested before the tap actions run and the completion animation
		// after them.
		executeLinkAnimation(annot, false);
			
		
		// Triggers are tried in this order: "D", the annotation's main action (null), "U", then
		// "Fo". The main action is given "D" as its additional action, so it is handled as a
		// mouse-down.
		final String[] touchType = new String[] {"D", null, "U", "Fo"};
		for(int i=0; i<touchType.length; i++) {
			
			final String touchType_i = touchType[i];
			
			Action action = Action.fromAnnotation(pdf, annot, touchType_i);
			if(action != null) {
				
				action.setInvokedFromUserTap(true);
				
				//No trigger event: treat as mouse down
				if(AssignChecker.isEmpty(touchType_i)) {
					action.setAdditionalAction("D");
				}
				
				executeDisposeAction(action, touchType_i, page_move_direction, draft);
			}
		}

		executeLinkAnimation(annot, true);
		
	}
	
	
	
	
	
	/**
	 * Waits 200 ms on a new thread, then drops the action if the document is missing or about to
	 * close.
	 */
	public void pendingAction(final Annotation annot, final String actionType, final int page_move_direction, final ActionDraft draft) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				try {
					Thread.sleep(200);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				if(pdf == null) 	return;
				if(pdf.isReadyForClose())	return;
				
				Action action = Action.fromAnnotation(pdf, annot, actionType);
				if(action != null)
					executeDisposeAction(action, actionType, page_move_direction, draft);
			}
		}).start();
	}
	
	
	
	public void onBlur(Annotation annot) {
		
		//No handling at this moment
		if(BGMControlService.isBGMAnnotation(pdf, annot))
			return;
		
		
		// On blur the annotation's main action runs first, then its "Bl" action.
		final String[] blurType = new String[] {null, "Bl"};
		for(int i=0; i<blurType.length; i++) {
			
			final String blurtype = blurType[i];
			Action action = Action.fromAnnotation(pdf, annot, blurtype);
			if(action != null)
				executeDisposeAction(action, blurtype);
		}
	}
	
	
	
	
	
	public void onPageOpened(int page, int page_move_direction) {
		executePageAction(page, "PO", page_move_direction);
	}
	
	public void onPageVisibled(int page, int page_move_direction) {
		// When per-object page actions are on, "PV" and "PI" come from onViewChanged instead, so
		// the page-wide events are ignored here.
		if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT)
			return;
		executePageAction(page, "PV", page_move_direction);
	}
	
	public void onPageInvisibled(int page) {
		if(LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT)
			return;
		executePageAction(page, "PI", 0);
	}
	
	public void onPageClosed(int page) {
		executePageAction(page, "PC", 0);
	}
	
	
	
	
	
	/**
	 * Convenience form with page_move_direction 0 and no draft.
	 */
	public void executeDisposeAction(final Action mainaction, final String optionalEvent) {
		executeDisposeAction(mainaction, optionalEvent, 0, null);
	}
	public void executeDisposeAction(final Action mainaction, final String optionalEvent, int page_move_direction, final ActionDraft draft) {
		
		//Skip when the document is closed or about to close
		if(pdf.isClosedOrReadyForClose()) 
			return;
		
		
		// The chain is read before dispatch, so it runs after this action whatever kind the action
		// is.
		List<Action> nexts = mainaction.getNextActions();
		
		
		switch(mainaction.getKind()) {
			
			// Each kind maps to one worker method; kinds with no case here, and the chain below,
			// are still processed.
			case 1:
				worker.actionExecuteGoto(mainaction); 
				break;
			
			case 2:
				worker.actionExecuteGotoR(mainaction);
				break;
			
			case 5:
				worker.actionExecuteNamed(mainaction, page_move_direction);
				break; 
			
			case 3:
				worker.actionExecuteLaunch(mainaction); 
				break;
			
			case 4:
				worker.actionExecuteURI(mainaction); 
				break;
			
			case 6: 
			case 7:
			case 8: 
				String operation = null;
				// Rendition OP 1 closes and OP 2 pauses; any other OP value plays.
				switch(mainaction.getRenditionOP()) {
					case 1: operation = "multimedia_close"; break;
					case 2: operation = "multimedia_pause"; break;
					default: //OP 0 play
						operation = "multimedia_play"; break;
				}
				worker.actionExecuteMultimedia(mainaction, operation, page_move_direction, draft);
				break;
			
			case 12:
				
				// The rich-media command is applied to its destination annotation, through that
				// annotation's main action or an empty action when it has none. The calling action
				// is passed along too.
				String command = mainaction.getMediaExecuteCommand();
				Annotation annot = mainaction.getMediaExecuteDestAnnotation();
				if(annot != null && AssignChecker.isAssigned(command)) {
					
					Action action = Action.fromAnnotation(pdf, annot, null);
					if(action == null) {
						//Create empty action 
						action = Action.getEmptyAction(pdf, annot, null);
					}
					worker.actionExecuteRichmedia(action, command, page_move_direction, draft, mainaction);
				}
				break;
			
			case 13: 
				
				Annotation caller = (Annotation)mainaction.getCaller();
				// JavaScript runs only when enabled in LibConfiguration and the action has a
				// caller annotation.
				if(LibConfiguration.USE_JAVASCRIPT && !AssignChecker.isEmpty(caller)) {
					String javascriptString = pdf.getAnnotationJavaScript(caller, optionalEvent);
					
					JavaScriptService javascriptService = ReaderAppContext.getInstance().getJavaScriptService();
					if(javascriptService != null && AssignChecker.isAssigned(javascriptString)) {
						// A form field widget with no event gets "U". For example, a null event on
						// a field named "total" dispatches ("total", "U", script), while any
						// caller that is not a field runs the script against the whole document.
						String event = optionalEvent;
						if(event == null && caller instanceof FormFieldWidget) //U event at field
							event = "U";
						
						if(event!=null && caller instanceof FormFieldWidget) {
							String fieldname = ((FormFieldWidget)caller).getField().getTitle();
							javascriptService.dispatchEventFieldUserInteraction(fieldname, event, javascriptString);
							
						} else
							javascriptService.executeScriptWithCurrentDocuemnt(javascriptString);
					}
				}
				break;
			
			case 14:	
				worker.actionExecuteHide(mainaction); 
				break;
			
			case 15:
				// Submit and reset are delegated to the form service with the caller annotation.
				pdf.getFormService().handleActionSubmit((Annotation)mainaction.getCaller());
				break;
			
			case 16: 
				pdf.getFormService().handleActionReset((Annotation)mainaction.getCaller());				
				break;
			
			case 17:
				worker.actionExecuteFileAttachment(mainaction);
				break;
		}
		
		
		
		// Next actions run depth-first on the calling thread, with a 200 ms pause before each.
		// They reuse optionalEvent but get direction 0 and no draft, and a long chain blocks the
		// caller for its whole length.
		if(AssignChecker.isAssigned(nexts)) {
			for(Action nextAction : nexts) {
				ThreadUtil.sleepQuietly(200);
				executeDisposeAction(nextAction, optionalEvent);
			}
		}
	}
	
	
	
	
	
	/*
	 * ########################################################################################
	 * ########################################################################################
	 * Multimedia play control 
	 * ########################################################################################
	 */
	public boolean hasReservedAfterMultimedia() {
		return this.afterMultimediaAction != null; 
	}
	
	public Runnable getReservedAsAfterMultimedia(boolean dispose) {
		// Returns the continuation; when dispose is true it also clears it so that it runs only
		// once.
		Runnable action = this.afterMultimediaAction;
		if(dispose)
			this.afterMultimediaAction = null;
		
		return action;
	}
	
	
	public boolean hasReservedNextMultimedia() {
		return this.nextMultimediaInfos!=null ? true : false; 
	}
	
	public PlayableMediaInfo[] getReservedAsNextMultimedia() {
		return this.nextMultimediaInfos; 
	}
	
	/**
	 * Replaces the queue outright; passing null empties it.
	 */
	public void swapReservedAsNextMultimedia(PlayableMediaInfo[] infos) {
		this.nextMultimediaInfos = infos; 
	}
	
	public void clearReservedAsAfterMultimedia() {
		// Clears both the continuation and the queue but leaves playSession untouched.
		getReservedAsAfterMultimedia(true);
		this.nextMultimediaInfos = null;
	}
	
	/**
	 * Preloads the media content of every screen annotation on the page, for the same triggers
	 * that onTapped uses, so that later taps do not wait for it.
	 */
	public void preServeQuizActionContents(final Context context, int page, final boolean removeCache) {
		
		AnnotationService annotationService = pdf.getAnnotationService();
		if(!annotationService.isAnnotationsLookupProcessed(page))
			annotationService.lookupAnnotations(page, PageAnnotations.LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS, false);
		
		final List<Annotation> annotations = annotationService.getAnnotationsFromCached(page);
		if(AssignChecker.isAssigned(annotations)) {
			for(Annotation annot : annotations) {
				
				if(annot instanceof ScreenAnnotation) {
					
					final String[] touchType = new String[] {"D", null, "U", "Fo"};
					for(int i=0; i<touchType.length; i++) {
						
						final String touchType_i = touchType[i];
						Action action = Action.fromAnnotation(pdf, annot, touchType_i);
						if(action != null) {
							
							//Actual loading 
							action.getMediaContentUri(context, true);
							
							// With removeCache the action is disposed right after loading.
							if(removeCache) {
								action.dispose();
							}
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Stop screen/multimedia play
	 */
	public void stopScreenAnnotations() {
		// Clears the continuation and the queue, then nulls the session, so any run already in
		// startScreenPlayback fails its session checks and stops.
		getReservedAsAfterMultimedia(true);
		nextMultimediaInfos = null;
		
		synchronized(this.playSession) {
			this.playSession.value = null;
		}
	}
	
	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] infos,
			int pageNumber, float startoffsetX, PointF startpoint, Runnable afterAction) {
		// Plays with no cancel request and uses the given start point for the hit test.
		startScreenPlayback(context, infos, null, pageNumber, startoffsetX, startpoint, false, afterAction);
	}
	
	
	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] infos,
			int pageNumber, float startoffsetX, PointF startpoint, boolean cancelIfAlreadyPlaying, Runnable afterAction) {
		startScreenPlayback(context, infos, null, pageNumber, startoffsetX, startpoint, cancelIfAlreadyPlaying, afterAction);
	}
	
	
	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] infos, Runnable afterAction) {
		// Page 0 and no start point are passed for a plain playlist run.
		startScreenPlayback(context, infos, null, 0, 0, null, false, afterAction);
	}
	
	
	private void startScreenPlayback(final Context context, PlayableMediaInfo[] infos, String sessionid,
			final int pageNumber, final float startoffsetX, final PointF startpoint, final boolean cancelIfAlreadyPlaying, final Runnable afterAction) {
		
		// A call with infos starts a new run under a new UUID. A continuation (infos null) reuses
		// the given session id; with no id either, the random UUID cannot match the current
		// session, so the call returns at the check below.
		final String thisSession = (infos==null && sessionid!=null) ? sessionid : UUID.randomUUID().toString();
		if(infos != null) {
			// Only a new run claims the session, which cuts off any earlier run whose continuation
			// still carries the old id.
			synchronized(this.playSession) {
				this.playSession.value = thisSession;
			}
		}
		
		
		PlayableMediaInfo[] actualInfos = (infos==null) ? this.nextMultimediaInfos : infos;
		//Session check
		if(!thisSession.equals(this.playSession.value))
			return;
		// An empty or missing queue ends the run, and afterAction fires at this point.
		if(actualInfos==null || actualInfos.length <= 0) {
			
			/* Nothing left to play
			 */
			if(afterAction != null)
				afterAction.run();
			
			return;
		}
		
		/* First info is played now
		 */
		final PlayableMediaInfo selectedInfo = actualInfos[0];
		
		
		/* The rest is reserved as next
		 */
		PlayableMediaInfo[] nextInfos = actualInfos.length>1 ? new PlayableMediaInfo[actualInfos.length-1] : null;
		this.nextMultimediaInfos = nextInfos;				
		if(nextInfos != null)
			System.arraycopy(actualInfos, 1, nextInfos, 0, nextInfos.length);
		
		final int page = selectedInfo.getPage();
		Runnable prepareAndExecute = new Runnable() {
			@Override
			public void run() {
				
				final StateObject<List<MediaAnnotation>> medias = new StateObject<List<MediaAnnotation>>();
				// The page's playable annotations are gathered off the UI thread; the second
				// runnable then matches and starts the selected one.
				ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, 
					new Runnable() {
						@Override
						public void run() {
							List<MediaAnnotation> list = getPlayableQuizScreenAnnotationList(selectedInfo.getPage());
							medias.value = list;
						}
					},
					new Runnable() {
						@Override
						public void run() {
					
					MediaAnnotation selectedMediaAnnotation = null;
					
					for(int i=0; i<medias.value.size(); i++)  {
						MediaAnnotation annot = medias.value.get(i);
						
						String temp = getAnnotationKey(annot);
						// The match is made on the annotation reference number, the key set in
						// syncGetScreenAnnotationPlayList.
						if(selectedInfo.getKey().equals(temp)) {
							selectedMediaAnnotation = annot;
							break;
						}
					}
					
					if(selectedMediaAnnotation == null)
						return;
					
					if(selectedMediaAnnotation instanceof ScreenAnnotation) {
						ScreenAnnotation screenAnnot = (ScreenAnnotation)selectedMediaAnnotation;
						
						if(screenAnnot.getQuizMediaSubtitleInfos() != null) {
						
							// The hit test applies only to subtitled screen annotations on the
							// page that was tapped; a miss drops playback of this item.
							if(pageNumber == screenAnnot.getPage()) {
								if(!screenAnnot.hitTest(startoffsetX, startpoint.x, startpoint.y))
									return;
								
								// Marked as continuous play when the caller asked to cancel an
								// existing play or more media is queued.
								screenAnnot.setLastHittedAsContinuousPlay(
										cancelIfAlreadyPlaying || nextMultimediaInfos!=null);
							}
						}
					}
						
					
					
					//Session must still be the same
					if(!thisSession.equals(playSession.value))
						return;
					
						// The media player side takes this through getReservedAsAfterMultimedia.
						// Running it re-enters on the UI thread with no infos, so the next
						// reserved item plays under the same session.
						afterMultimediaAction = new Runnable() {
							@Override
							public void run() {
								ThreadUtil.checkAndRunOnUiThread(new Runnable() {
									@Override
									public void run() {
										startScreenPlayback(context, null, thisSession, 0, 0, null, false, afterAction);
									}
								});
							}
						};
						
						Action actualAction = Action.fromAnnotation(pdf, selectedMediaAnnotation, null);
						if(actualAction != null)
							executeDisposeAction(actualAction, null);
					}
				});
			}
		};
		
		// The target page is prepared before the lookup and the action run.
		pdf.preparePageAndExecute(page, prepareAndExecute);
	}
	
	
	
	/**
	 * Key identifying a media annotation in a PlayableMediaInfo
	 */
	private static String getAnnotationKey(MediaAnnotation annot) {
		// The key is the annotation's reference number as text.
		return annot.getRefNo() + "";
	}
	

	
	
	/**
	 * This method will get all screen annotations recursively by page, ordering infos to play them by 'syncPlayList' 
	 * @param workable receives the playlist
	 */
	public void asyncGetScreenAnnotationPlayList(final Workable<PlayableMediaInfo[]> workable, final boolean goToPage, final boolean autoPlay) {
		// Builds the playlist on a new thread and hands it to workable, which may receive null
		// when there is nothing to play.
		new Thread() {
			public void run() {
				PlayableMediaInfo[] infos = syncGetScreenAnnotationPlayList(goToPage, autoPlay);
				workable.work(infos);
			}
		}.start();
	}
	
	
	
	
	public PlayableMediaInfo[] syncGetScreenAnnotationPlayList(boolean goToPage) {
		return syncGetScreenAnnotationPlayList(goToPage, false);
	}
	
	
	/**
	 * @result Playlist
	 */
	public PlayableMediaInfo[] syncGetScreenAnnotationPlayList(boolean goToPage, boolean autoPlay) {
		// Stays null when no annotation qualifies; otherwise the order is page ascending, then
		// each page's annotation order.
		PlayableMediaInfo[] infos = null;
		List<MediaAnnotation> annotations = getPlayableQuizScreenAnnotationList(goToPage, autoPlay);
		if(AssignChecker.isAssigned(annotations)) {
			
			infos = new PlayableMediaInfo[annotations.size()];
			for(int i=0; i<annotations.size(); i++) {
				
				MediaAnnotation annot = annotations.get(i);
				infos[i] = new PlayableMediaInfo(getAnnotationKey(annot));
				infos[i].setPage(annot.getPage());
				infos[i].setBounds100(annot.area(1));
				
				// The destination URI comes from the annotation's main action, when it has one.
				Action action = annot.getAction(null);
				if(action != null)
					infos[i].setDestURI(action.getDestURI());
				
				
				if(annot instanceof ScreenAnnotation) 
					
				{
					infos[i].setQuizMediaSubtitleInfos( ((ScreenAnnotation)annot).getQuizMediaSubtitleInfos()  );
					
					ScreenAnnotation screenAnnot = (ScreenAnnotation)annot;
					infos[i].setQuizBounds(screenAnnot.getQuizBounds());
					
					// A subtitle background is recorded only for subtitled annotations that have a
					// positive reference number for it.
					if(screenAnnot.getQuizMediaSubtitleInfos()!=null && screenAnnot.getQuizSubtitlebackgroundRefNo()>0) {
						infos[i].setQuizSubtitleBackgroundRefNo(screenAnnot.getQuizSubtitlebackgroundRefNo());
					}
				}
			}
			 
			
		}
		return infos;
	}
	
	
	
	
	
	/**
	 * Get current page playable list --> sync method
	 */
	public List<Action> getPlayableInViewPDFList(int input_page) {
		List<Action> actions = new ArrayList<Action>();
		
		AnnotationService annotationService = pdf.getAnnotationService();
		// Reads the cache when this page's lookup has been done, and otherwise asks the document
		// directly without filling the cache.
		List<Annotation> list = annotationService.isAnnotationsLookupProcessed(input_page) ?
				annotationService.getAnnotationsFromCached(input_page) : pdf.getAnnotations(input_page);
		
		if(AssignChecker.isEmpty(list))
			return actions;
		
		for(int i=0; i<list.size(); i++) {
			Annotation annot = list.get(i);
			if(annot instanceof MediaAnnotation) {
				Action action = Action.fromAnnotation(pdf, annot, null);
				// Keeps only media actions with content type "application/pdf" and screen mode 3.
				if(action != null && "application/pdf".equals(action.getContentType()))
					if(action.getScreenMode() == 3)
						actions.add(action);
			}
		}
		return actions;
	}
	
	
	
	/**
	 * Extract playable media info List
	 * @return entire playlist extracted
	 */
	public List<Action> getPlayableMediaList() {
		List<Action> actions = new ArrayList<Action>();
		
		AnnotationService annotationService = pdf.getAnnotationService();
		// Pages are numbered from 1 through getPageCount inclusive.
		for(int i = 1, maxCount = pdf.getPageCount(); i <= maxCount; i++) {
			List<Annotation> list = annotationService.isAnnotationsLookupProcessed(i) ?
					annotationService.getAnnotationsFromCached(i) : pdf.getAnnotations(i);
			
			if(AssignChecker.isEmpty(list))
				continue;
			
			for(int j=0; j<list.size(); j++) {
				Annotation annot = list.get(j);
				
				if(annot instanceof MediaAnnotation) {
					Action action = Action.fromAnnotation(pdf, annot, null);
					if(action != null)
						actions.add(action);
				}
			}
		}
		return actions;
	}
	
	
	
	
	
	/**
	 * Extract media annotations in current specific viewed page 
	 * @return annotations extracted for specific page
	 */
	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(int input_page) {
		return getPlayableQuizScreenAnnotationList(input_page, false, false);
	}
	
	
	
	/**
	 * Extract media annotations for current specific viewed page 
	 * @param input_page
	 * @param goToPage
	 * @param autoPlay 
	 * @return entire playlist extracted
	 */
	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(int input_page, boolean goToPage, boolean autoPlay) {
		List<MediaAnnotation> actions = new ArrayList<MediaAnnotation>();
		
		AnnotationService annotationService = pdf.getAnnotationService();
		List<Annotation> list = annotationService.isAnnotationsLookupProcessed(input_page) ?
				annotationService.getAnnotationsFromCached(input_page) : pdf.getAnnotations(input_page);
		
		if(!AssignChecker.isAssigned(list))
			return actions;
		
		for(int i=0; i<list.size(); i++) {
			final Annotation annot = list.get(i);
			
			//No handling at this moment
			if(BGMControlService.isBGMAnnotation(pdf, annot))
				continue;
			
			
			if( !(annot instanceof ScreenAnnotation || annot instanceof RichMediaAnnotation))
				continue;
			else {
				// EZPDF_DISABLE_AUTOPLAY excludes an annotation unless goToPage is set.
				if(!goToPage) {
					if(pdf.getAnnotationBooleanValue(annot, "EZPDF_DISABLE_AUTOPLAY", false))
						continue;
				}
				
				// In autoPlay mode only annotations with EZPDF_SCREEN_SUBTILTE_ON_SCREEN set are
				// kept.
				if(autoPlay)
					if(!pdf.getAnnotationBooleanValue(annot, "EZPDF_SCREEN_SUBTILTE_ON_SCREEN", false))
						continue;
				
				
				String targetPDF = null;
				Action action = Action.fromAnnotation(pdf, annot, null);
				if(action != null) {
					targetPDF = action.getContentType();
				}
				
				// Annotations whose content type is an "vnd.ezpdf" type, an image, a video or a
				// PDF are excluded. An annotation with no action or no content type is kept.
				if(targetPDF != null) {
					if(targetPDF.indexOf("vnd.ezpdf") >= 0)
						continue;
					if(targetPDF.toLowerCase().startsWith("image"))
						continue;
					if(targetPDF.toLowerCase().startsWith("video"))
						continue;
					if(targetPDF.toLowerCase().equals("application/pdf"))
						continue;
				}
				
				actions.add((MediaAnnotation)annot);
			}
		}
		return actions;
	}
	
	
	
	/**
	 * Extract media annotations for all pages 
	 * @param goToPage
	 * @param autoPlay 
	 * @return entire playlist extracted
	 */
	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(boolean goToPage, boolean autoPlay) {
		List<MediaAnnotation> result = new ArrayList<MediaAnnotation>();						
		// Concatenates the per-page lists for every page from 1 to the page count.
		for(int i = 1, maxCount = pdf.getPageCount(); i <= maxCount; i++) {
			List<MediaAnnotation> list = getPlayableQuizScreenAnnotationList(i, goToPage, autoPlay);
			if(AssignChecker.isAssigned(list))
				result.addAll(list);
		}
		return result;
	}
	
	
	
	
	
	/* 
	 * ################################################################
	 * ################################################################
	 * APIs
	 * ################################################################
	 * Public API
	 */
	/**
	 * 미디어를 모두 확인후 play대화상자를 제공한다. 
	 */
	public void uiMediaPlayList(final Context context) {
		
		final StateObject<List<Action>> medias = new StateObject<List<Action>>();
		// The media list is gathered in the background and the choice dialog is shown afterwards.
		ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, 
				new Runnable() {
					@Override
					public void run() {
						medias.value = getPlayableMediaList();
					}
				}, 
				new Runnable() {
					@Override
					public void run() {
				
				final String[] titles = new String[medias.value.size()];
				final Map<String, Action> map = new HashMap<String, Action>();
				for(int i=0; i<titles.length; i++) {
					Action action = medias.value.get(i);
					// Titles serve as map keys, so two media with the same page and title share an
					// entry. For example, two "3page - Intro" items both play the later action.
					String ts = action.getCaller().getPage() + "page - " + action.getMediaTitle();
					map.put(ts, action);
					
					titles[i] = ts;
				}
				
				new AlertDialog.Builder(context)
					.setTitle(Message.PLAYLIST) 
					.setItems(titles, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							Action action = map.get(titles[which]);
							
							//Goto the page and execute
							pdf.updatePage(action.getCaller().getPage());
							executeDisposeAction(action, null);
						}
					})
					.create().show();
					}
				});
		
	}
	
	
	
	
	
	/* ################################################################
	 * ################################################################
	 * UI APIs
	 * ################################################################
	 */
	/**
	 * This method will get all screen annotations recursively by page, ordering infos to play them by 'syncPlayList' 
	 * @param afterAction run when playing has finished
	 */
	public void uiPlayAllScreenAnnotations(final Context context, final Runnable afterAction) {
		
			// The playlist is built under a progress dialog; with no second runnable, nothing runs
			// after it except the playback thread.
			ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, 
				new Runnable() {
					@Override
					public void run() {
						
						/* Actual infos from entire screen/media annotations 
						 */
						final PlayableMediaInfo[] infos = syncGetScreenAnnotationPlayList(false, false);
						// When nothing qualifies, playback never starts and afterAction is not
						// called.
						if(AssignChecker.isAssigned(infos)) {
							
							//Execute 'first' screen annotation playing... rest will be performed after that 
							new Thread() {
								public void run() {
									playScreenAnnotations(context, infos, afterAction);
								}
							}.start();
						}
					}
					
				}, null);
	}
	
	
	public void setWorker(ActionWorker worker) {
		this.worker = worker;
	}
	
}
