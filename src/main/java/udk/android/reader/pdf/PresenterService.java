/*
 * Drives a presenter mode over the annotations of the current PDF page. On each page change it
 * rebuilds a tree under a root node that has no annotation, and zoom-box annotations own the
 * annotations whose areas lie inside them. Focus moves among the children of the current zoom
 * group, which is the root when nothing is zoomed, and zooming fits the view to a node's area. A
 * screen annotation that carries subtitles steps through its subtitles instead of its siblings.
 * renderSinglePageOverlayPresenter draws the state as a black screen, a black mask with a hole
 * over the zoomed node, or a border around the focused node, and nodes are compared by annotation
 * ref number rather than identity.
 */
package udk.android.reader.pdf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;

public class PresenterService implements PDFListener {

	/**
	 * Enlargement factor passed to DrawUtil.expandScale together with a node's area whenever the
	 * view is fitted to a zoomed node.
	 */
	static public float ZOOM_SCALE = 1.1f;

	public interface PresenterServiceListener {
		public abstract void onPageChanged(PDFEvent event);
	}

	/**
	 * One tree node: an annotation (null for the root), the nodes contained in it, and, for
	 * subtitle-bearing screen annotations, the subtitle currently selected.
	 */
	public class AnnotationNode {

		private Annotation annotation;
		private List<AnnotationNode> children;
		private MediaSubtitleInfo subtitleInfo;

		/**
		 * The copy shares the annotation and subtitle and gets a new list holding the same child
		 * objects. Adding or removing children on the copy leaves the original's list alone, but
		 * clearing a child affects both.
		 */
		public AnnotationNode(AnnotationNode annotationNode) {
			this.annotation = annotationNode.annotation;
			this.children = new ArrayList<PresenterService.AnnotationNode>(annotationNode.children);
			this.subtitleInfo = annotationNode.subtitleInfo;
		}

		public AnnotationNode(Annotation annotation) {
			this.annotation = annotation;
			this.children = new ArrayList<AnnotationNode>();
			this.subtitleInfo = null;
		}

		/**
		 * Searches direct children only, without descending.
		 */
		private AnnotationNode findChildByRefNo(int refNo) {
			for (int pi = 0; pi < this.children.size(); pi++) {
				AnnotationNode pan = this.children.get(pi);

				if (pan.getRefNo() == refNo)
					return pan;
			}

			return null;
		}

		public void addChildNode(AnnotationNode child) {
			this.children.add(child);
		}

		/**
		 * Stores the selected subtitle on the screen annotation as its last-hit subtitle, which
		 * getPage then reports from; with none selected nothing is stored.
		 */
		public void checkTapSubtitleSeleted(){
			if(isSubtitleAnnotation()){
				ScreenAnnotation screenAnnotation = (ScreenAnnotation) annotation;
				if(subtitleInfo != null){
					screenAnnotation.setLastHittedQuizMediaSubtitleInfoInPreseter(subtitleInfo);
				}
			}
		}

		/**
		 * Empties the whole subtree: every descendant loses its annotation and subtitle before the
		 * list is emptied, so copies still holding those child objects see null annotations
		 * afterwards.
		 */
		public void clear() {
			if (this.annotation != null) {
				this.subtitleInfo = null;
				this.annotation = null;
			}

			if (AssignChecker.isAssigned(this.children)) {
				for (int ci = 0; ci < this.children.size(); ci++) {
					AnnotationNode child = this.children.get(ci);
					child.clear();
				}
				this.children.clear();
			}
		}
		
		public void clearSubtitle(){
			this.subtitleInfo = null;
		}

		/**
		 * Nodes without an annotation (the root and its copies) equal each other; otherwise
		 * equality is by annotation ref number, and non-node objects fall back to identity.
		 */
		@Override
		public boolean equals(Object other) {
			if (other == null)
				return false;

			if (other instanceof AnnotationNode) {
				Annotation otherAnnotation = ((AnnotationNode) other).getAnnoation();

				if (annotation == null && otherAnnotation == null)
					return true;

				if (annotation != null && otherAnnotation != null && annotation.getRefNo() == otherAnnotation.getRefNo())
					return true;

				return false;
			}

			return super.equals(other);
		}

		/**
		 * Steps the selection among the subtitles on the annotation's own page and returns true
		 * only if the selection changed. With none selected it takes the first (next) or last;
		 * otherwise it moves one step and clamps, so with three subtitles and the third selected,
		 * next gives index 3, clamped to 2, equal to the current one, and nothing changes. A
		 * selected subtitle that is not among the usable ones is also left as it is.
		 */
		public boolean findSubtitle(boolean nextSubtitle){
			boolean ret = false;

			if (isSubtitleAnnotation()) {
				int currentPage = this.annotation.getPage();
				List<MediaSubtitleInfo> usableSubtitles = new ArrayList<MediaSubtitleInfo>();
				List<MediaSubtitleInfo> subtitles = ((ScreenAnnotation) this.annotation).getQuizMediaSubtitleInfos();
				if(AssignChecker.isAssigned(subtitles)){
					for (MediaSubtitleInfo info : subtitles) {
						if(info.getPage() == currentPage)
							usableSubtitles.add(info);
					}
				}

				if(AssignChecker.isAssigned(usableSubtitles)) {
					MediaSubtitleInfo targetSubtitleInfo = null;
					if(this.subtitleInfo != null) {
						for (int i = 0; i < usableSubtitles.size(); i++) {
							MediaSubtitleInfo info = usableSubtitles.get(i);
							if(subtitleInfo.equals(info)){
								int newIndex = (nextSubtitle ? 1 : -1) + i;
								if(newIndex < 0) newIndex = 0;
								if(newIndex > usableSubtitles.size() - 1) newIndex = usableSubtitles.size() - 1;
								if(newIndex == i)
									break;

								targetSubtitleInfo = usableSubtitles.get(newIndex);
								break;
							}
						}
					} else {
						targetSubtitleInfo = usableSubtitles.get((nextSubtitle ? 0 : usableSubtitles.size() - 1));
					}

					if(targetSubtitleInfo != null){
						this.subtitleInfo = targetSubtitleInfo;
						ret = true;
					}
				}
			}

			return ret;
		}

		public Annotation getAnnoation() {
			return this.annotation;
		}

		/**
		 * With a subtitle selected, the area is that subtitle's quads at the given zoom; otherwise
		 * it is the annotation's own area, or null for the root.
		 */
		public RectF getArea(float zoom) {
			if (isSubtitleAnnotation() && this.subtitleInfo != null) {
				List<QuadrangleSelection> quards = this.subtitleInfo.getQuards();
				if (AssignChecker.isAssigned(quards)) {
					// RectF.union on an empty rectangle replaces it, so the zero start does not
					// pull the box to the origin and the result is the quads' bounding box.
					RectF area = new RectF();
					for (QuadrangleSelection quard : quards) {
						area.union(quard.area(zoom));
					}
					return area;
				}
			}

			if (this.annotation == null)
				return null;

			return this.annotation.area(zoom);
		}

		public List<AnnotationNode> getChild() {
			return this.children;
		}

		/**
		 * A subtitle node that was last hit reports that subtitle's page, since subtitles can lie
		 * on other pages; the root reports 0.
		 */
		public int getPage(){
			if (isSubtitleAnnotation()
					&& ((ScreenAnnotation) this.annotation).getLastHittedQuizMediaSubtitleInfo() != null) {
				return ((ScreenAnnotation) this.annotation).getLastHittedQuizMediaSubtitleInfo().getPage();
			}

			if (this.annotation == null)
				return 0;

			return this.annotation.getPage();
		}

		/**
		 * The root and cleared nodes report 0.
		 */
		public int getRefNo() {
			if (this.annotation == null)
				return 0;

			return this.annotation.getRefNo();
		}

		public boolean hasChild() {
			return (!this.children.isEmpty());
		}

		public boolean hasChild(int refNo) {
			return (findChildByRefNo(refNo) != null);
		}

		public boolean isKnowledgeTapAnnotation() {
			if (this.annotation == null)
				return false;

			return this.annotation.isQuizToggleLayerKnowledgeTap();
		}

		public boolean isLinkAnnotation() {
			if (this.annotation == null)
				return false;

			return this.annotation.getDisplayedTypeName().equals("Link");
		}

		/**
		 * A screen annotation counts as soon as its subtitle list is non-null, even when that list
		 * is empty.
		 */
		public boolean isSubtitleAnnotation(){
			return (this.annotation != null && this.annotation instanceof ScreenAnnotation && ((ScreenAnnotation)this.annotation).getQuizMediaSubtitleInfos() != null);
		}

		public boolean isZoomBoxAnnotation() {
			if(this.annotation == null)
				return false;

			return this.annotation.isQuizToggleLayerZoomBox();
		}

		public boolean isZoomable(){
			return (isZoomBoxAnnotation() || isSubtitleAnnotation());
		}

		/**
		 * Removes only from the direct children.
		 */
		public void removeChildNodeRef(int refNo) {
			AnnotationNode pan2 = findChildByRefNo(refNo);
			if (pan2 != null)
				this.children.remove(pan2);
		}
	}

	private PDFView pdfView;

	private PresenterServiceListener presenterListener;

	private boolean presenterModeOn;

	/**
	 * Node outlined by the overlay; null means no focus.
	 */
	private AnnotationNode focusedNode;

	/**
	 * Node the view is fitted to and whose children focus moves among; null when not zoomed.
	 */
	private AnnotationNode zoomedNode;

	/**
	 * Lets playZoomedAnnotation tell pausing or resuming the same node apart from starting a
	 * different one.
	 */
	private AnnotationNode lastPlayedNode;

	private int defaultBorderColor = Color.parseColor("#BDFF12");

	/**
	 * Kept in step with focusPaint by setBoarderColor.
	 */
	private int boarderColor = defaultBorderColor;

	private Paint focusPaint;

	private Paint clearPaint;

	/**
	 * When set, the overlay paints the whole canvas black instead of showing focus or zoom.
	 */
	private boolean blackScreen;

	/**
	 * Page the tree was built for; the tree is rebuilt only when a page event names a different
	 * page.
	 */
	private int lastPage;

	/**
	 * Holds the page's top-level annotations. It is also the lock used by findNodeByRefNo and by
	 * the rebuild in onStatusChanged.
	 */
	private AnnotationNode rootNode;

	/**
	 * When true, focus and zoom-group navigation wrap at either end instead of failing.
	 */
	private boolean keepPage;

	/**
	 * Registers with the view's PDF, so the PDF must exist at construction. The tree stays empty
	 * until a page event names a page other than 0.
	 */
	public PresenterService(PDFView pdfView) {
		this.pdfView = pdfView;
		rootNode = new AnnotationNode((Annotation) null);

		focusPaint = new Paint();
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setStrokeWidth(5.0f);
		focusPaint.setColor(boarderColor);
		clearPaint = new Paint();
		clearPaint.setColor(Color.TRANSPARENT);
		// CLEAR mode makes drawRect erase to transparency, which cuts the zoomed area out of the
		// black mask.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		blackScreen = false;
		pdfView.getPDF().addListener(this);
		lastPage = 0;
	}

	private AnnotationNode findNodeByRefNo(int refNo){
		AnnotationNode annotationNode = null;
		synchronized (rootNode) {
			annotationNode = findNode(this.rootNode, refNo, false);
		}
		return(annotationNode);
	}

	/**
	 * Depth-first search that wraps every result in a fresh copy, so callers never get a tree
	 * node. With checkingParent false it returns the node with refNo, and the root matches 0. With
	 * true it returns the node that has a direct child with refNo.
	 */
	private AnnotationNode findNode(AnnotationNode curPan, int refNo, boolean checkingParent) {
		if(!checkingParent && curPan.getRefNo() == refNo)
			return(new AnnotationNode(curPan));

		if (curPan.hasChild()) {
			List<AnnotationNode> pans = curPan.getChild();
			for (int i = 0; i < pans.size(); i++) {
				AnnotationNode pan = pans.get(i);
				if(checkingParent){
					if(pan.getRefNo() == refNo){
						return(new AnnotationNode(curPan));
					}
				}

				AnnotationNode retPan = findNode(pan, refNo, checkingParent);
				if (retPan != null)
					return(new AnnotationNode(retPan));
			}
		}

		return(null);
	}

	/**
	 * Unlike findNode this returns the live tree node, so callers can edit its children.
	 */
	private AnnotationNode findParentNode(AnnotationNode curPan, int refNo) {
		List<AnnotationNode> pans = curPan.getChild();
		for (int i = 0; i < pans.size(); i++) {
			AnnotationNode pan = pans.get(i);
			if (pan.getRefNo() == refNo)
				return(curPan);
			AnnotationNode retPan = findParentNode(pan, refNo);
			if (retPan != null)
				return(retPan);
		}
		return(null);
	}

	/**
	 * Returns curNode's sibling one step forward or back, matched by ref number. Past either end
	 * it wraps if keepPage is set and throws otherwise: with three children and curNode at index
	 * 2, forward gives 3, which becomes 0 or throws "Last item". When curNode is null or not among
	 * the children, it returns the first child going forward or the last going back.
	 */
	private AnnotationNode findAdjacentNode(boolean forward, AnnotationNode curNode, AnnotationNode parentNode) throws Exception {
		AnnotationNode ret = null;

		List<AnnotationNode> adjs = parentNode.getChild();

		if(curNode != null && AssignChecker.isAssigned(adjs)) {
			for (int i = 0; i < adjs.size(); i++) {
				AnnotationNode curItem = adjs.get(i);
				if(curItem.getRefNo() == curNode.getRefNo()) {
					int j = (forward ? i + 1 : i - 1);
					if (j < 0) {
						if(this.keepPage)
							j = adjs.size() - 1;
						else
							throw new Exception("First item");
					}
					if (j >= adjs.size()) {
						if(this.keepPage)
							j = 0;
						else
							throw new Exception("Last item");
					}
					ret = adjs.get(j);
					break;
				}
			}
		}

		if (ret == null && AssignChecker.isAssigned(adjs)) {
			ret = adjs.get((forward ? 0 : adjs.size() - 1));
		}

		return (ret);
	}

	/**
	 * Logs each ref number with one dash per tree level.
	 */
	private void logNodeTree(String prefix, AnnotationNode node){
		if(node == null)
			return;

		LogUtil.d("Annotation List : " + prefix + node.getRefNo());
		List<AnnotationNode> children = node.getChild();
		for(int i=0; i<children.size(); i++){
			logNodeTree(prefix + "-", children.get(i));
		}
	}

	/**
	 * Clears the old focus's subtitle so findSubtitle restarts from an end; focusing the root
	 * means no focus.
	 */
	private void setFocusedNode(AnnotationNode focus) {
		if(this.focusedNode != null)
			this.focusedNode.clearSubtitle();
		this.focusedNode = focus.equals(this.rootNode) ? null : focus;
		this.pdfView.requestRendering();
	}

	/**
	 * Uses the area at zoom 1.0, and a node without an area leaves the view unchanged.
	 */
	private void fitNodeArea(AnnotationNode node, float zoom){
		RectF boundRect = node.getArea(1.0f);

		if(boundRect != null){
			this.pdfView.updateFitAreaDirectly(node.getPage(), DrawUtil.expandScale(boundRect, zoom));

			this.pdfView.requestRenderingInner();
		}
	}

	/**
	 * Recursively moves into node every other annotation whose area lies inside node's area and
	 * descends into those that are zoom boxes. For an annotation already in the tree,
	 * findParentNode gives its parent. If that parent is node, nothing changes; if the parent's
	 * area also lies inside node, the tighter nesting is kept; otherwise the annotation is
	 * detached from it. The root has no area, so an annotation listed before its zoom box is moved
	 * from the root into that box. Annotations not yet in the tree go into collected so the caller
	 * skips them.
	 */
	private void collectChildNodes(AnnotationNode node, List<Annotation> annotations, List<Integer> collected) {
		float zoom = this.pdfView.getZoom();
		RectF parentArea = node.getArea(zoom);
		if (parentArea == null)
			return;

		for (int i = 0; i < annotations.size(); i++) {
			Annotation annotation = annotations.get(i);
			if (node.getRefNo() == annotation.getRefNo())
				continue;

			AnnotationNode child = new AnnotationNode(annotation);

			if (parentArea.contains(child.getArea(zoom))) {
				AnnotationNode cur = findParentNode(this.rootNode, child.getRefNo());
				if (cur == null)
					collected.add(child.getRefNo());
				else if (cur.getRefNo() == node.getRefNo())
					continue;
				else if (cur.getArea(zoom) != null && parentArea.contains(cur.getArea(zoom)))
					continue;
				else
					cur.removeChildNodeRef(child.getRefNo());

				node.addChildNode(child);
				if(child.isZoomBoxAnnotation())
					collectChildNodes(child, annotations, collected);
			}
		}
	}

	/**
	 * Also drops focus, so a following findFocus starts at an end of the new group; zooming to the
	 * root means not zoomed.
	 */
	private void setZoomedNode(AnnotationNode zoom) {
		if(this.zoomedNode != null)
			this.zoomedNode.clearSubtitle();
		this.zoomedNode = (zoom == null || zoom.equals(this.rootNode)) ? null : zoom;
		this.focusedNode = null;
	}

	/**
	 * Turns the zoomed node back into the focused one, as a copy with no subtitle selected. The
	 * view is refitted to the whole page only when the zoom button triggered this, and the result
	 * is false when nothing was zoomed.
	 */
	public boolean endZoomFocusedAnnotation(boolean zoomButtonPressed){
		boolean ret = false;

		if(isZoomed()){
			this.focusedNode = new AnnotationNode(this.zoomedNode);
			this.focusedNode.clearSubtitle();
			this.zoomedNode = null;

			if(zoomButtonPressed)
				this.pdfView.updateFitDirectly(this.pdfView.getPage());

			ret = true;
		}

		return(ret);
	}

	/**
	 * Moves focus to the next or previous sibling in the current zoom group. Returns true without
	 * action when presenter mode is off. Returns false with focus unchanged when an end is reached
	 * without keepPage, because the exception skips setFocusedNode.
	 */
	public boolean findFocus(boolean next) {
		LogUtil.d("findFocus : " + next);

		if(!isPresenterModeOn())
			return(true);

		AnnotationNode parentNode = null;
		// The zoomed node is looked up again so its children come from the current tree.
		if (isZoomed())
			parentNode = findNode(this.rootNode, this.zoomedNode.getRefNo(), false);
		if (parentNode == null) // 1st zoom
			parentNode = this.rootNode;

		// When the zoomed node has subtitles and focus is on it, the step moves between subtitles
		// instead of siblings.
		if (parentNode.isSubtitleAnnotation()) {
			if (this.focusedNode == null)
				this.focusedNode = parentNode;

			if (parentNode.getRefNo() == this.focusedNode.getRefNo()) {
				this.focusedNode.findSubtitle(next);
				return true;
			}
		}

		AnnotationNode adjNode = null;
		boolean ret = false;
		try {
			adjNode = findAdjacentNode(next, this.focusedNode, parentNode);
			setFocusedNode(adjNode);
			ret = (adjNode != null);
		} catch (Exception exception) {
			LogUtil.e(exception);

		}

		return(ret);
	}
	
	/**
	 * Zooms out one level: the zoomed node's parent becomes zoomed, or zoom ends when that parent
	 * is the root. updateZoomedAnnotation then focuses the new zoomed node itself or refits the
	 * page.
	 */
	public void findParentZoomGroup(){
		AnnotationNode parentNode = null;
		if(isZoomed())
			parentNode = findNode(this.rootNode, this.zoomedNode.getRefNo(), true);
		boolean changed = (parentNode == null || !parentNode.equals(this.zoomedNode));
		setZoomedNode(parentNode);
		if(changed){
			findFocus(true);
			updateZoomedAnnotation();
		}
	}

	/**
	 * Moves the zoom to the adjacent sibling of the zoomed node, which is a top-level annotation
	 * on the first zoom and may or may not be a zoom box. An end without keepPage returns false
	 * with the zoom unchanged.
	 */
	public boolean findZoomGroup(boolean next){
		AnnotationNode parentNode = null;
		if(isZoomed())
			parentNode = findNode(this.rootNode, this.zoomedNode.getRefNo(), true);

		if(parentNode == null) // 1st zoom
			parentNode = this.rootNode;

		boolean ret = false;
		try {
			AnnotationNode adjNode = findAdjacentNode(next, this.zoomedNode, parentNode);
			boolean changed = (adjNode == null || !adjNode.equals(this.zoomedNode));
			setZoomedNode(adjNode);
			if(changed){
				findFocus(next);
				updateZoomedAnnotation();
			}
			ret = true;

		} catch (Exception exception) {
			LogUtil.e(exception);
		}

		return(ret);
	}

	public int getBoarderColor() {
		return boarderColor;
	}

	public AnnotationNode getSelectedAnnotationNode() {
		if(isZoomed()) return this.zoomedNode;
		return this.focusedNode;
	}

	/**
	 * True only while zoomed on a direct child of the root.
	 */
	public boolean hasParentZoomGroup() {
		AnnotationNode parentNode = null;
		if(isZoomed())
			parentNode = findNode(this.rootNode, this.zoomedNode.getRefNo(), true);
		return (parentNode != null && parentNode.equals(this.rootNode));
	}

	public boolean hideKnowLedgeTap() {
		return false;
	}

	public boolean isBlackScreen() {
		return blackScreen;
	}

	public boolean isEmptyPage() {
		return(!this.rootNode.hasChild());
	}

	/**
	 * Focus counts only while presenter mode is on.
	 */
	public boolean isFocused(){
		return(this.presenterModeOn && this.focusedNode != null);
	}

	public boolean isPlayMedia(){
		if (this.pdfView != null){
			return this.pdfView.isMediaActivated();
		}
		return false;

	}

	public boolean isPresenterModeOn() {
		return presenterModeOn;
	}

	public boolean isZoomed(){
		return(this.zoomedNode != null);
	}

	public void mediaStop(){
		if (this.pdfView != null){
			if(this.pdfView.isMediaActivated()){
				this.pdfView.mediaStop();
			}
		}
	}

	@Override
	public void onClose(PDFEvent event) {
	}

	@Override
	public void onMemoryLack(PDFEvent event) {
	}

	@Override
	public void onOpen(PDFEvent event) {
	}

	/**
	 * Reads keepPage from page index 0's piece info, defaulting to false.
	 */
	@Override
	public void onPDFReady(PDFEvent event) {
		this.keepPage = this.pdfView.getPDF().pagePieceInfoGetBooleanValue(0, "ezPDFPlayer", "Presenter.KeepPage", false);
	}

	/**
	 * The listener is told on every page event, even when the page is unchanged and the tree is
	 * kept.
	 */
	@Override
	public void onStatusChanged(PDFEvent event) {
		if(event.pageEvented){
			int page = event.page;
			if(this.lastPage != page) {
				synchronized (this.rootNode){
					this.rootNode.clear();

					AnnotationService as = this.pdfView.getAnnotationService();

					// Annotations are looked up for the page if that has not been done, so the
					// cache read below has data.
					if(!as.isAnnotationsLookupProcessed(page)){
						as.lookupAnnotations(page);
					}

					List<Annotation> annotations = as.getAnnotationsFromCached(page);
					List<Integer> collectedRefNo = new ArrayList<Integer>();

					if(AssignChecker.isAssigned(annotations)){
						for(int i=0; i<annotations.size(); i++){
							Annotation annotation = annotations.get(i);
							AnnotationNode node = new AnnotationNode(annotation);
							// Annotations already taken in by an earlier zoom box are left off the
							// top level, yet every zoom box still collects its own children.
							if(!collectedRefNo.contains(annotation.getRefNo()))
								this.rootNode.addChildNode(node);

							if(annotation.isQuizToggleLayerZoomBox())
								collectChildNodes(node, annotations, collectedRefNo);
						}
					}

					this.lastPage = page;

					logNodeTree("", this.rootNode);
				}
			}

			if(this.presenterListener != null)
				this.presenterListener.onPageChanged(event);
		}
	}

	@Override
	public void onStatusChanging(PDFEvent event) {
	}

	/**
	 * Unlike setZoomedNode this keeps the current focus and subtitle; it returns false when the
	 * annotation is null or not in the tree.
	 */
	public boolean onZoomBoxTapped(Annotation annot) {
		if (annot != null) {
			int refNo = annot.getRefNo();
			AnnotationNode zoomNode = findNodeByRefNo(refNo);
			if (zoomNode != null) {
				this.zoomedNode = zoomNode;
				fitNodeArea(this.zoomedNode, ZOOM_SCALE);
				return true;
			}
		}

		return false;
	}

	public void playZoomedAnnotation() {
		playZoomedAnnotation(isZoomed() ? this.zoomedNode : this.focusedNode);
	}

	/**
	 * Acts as a toggle. If the same node is playing it pauses, and if the same node is paused it
	 * resumes. If media is active but neither playing nor paused, it does nothing. Otherwise any
	 * active media is stopped and the node is tapped as the new last-played node.
	 */
	public void playZoomedAnnotation(AnnotationNode annotationNode) {
		if (annotationNode == null) return;

		if (this.pdfView.isMediaActivated()) {
			if (this.pdfView.isMediaActivatedAsPlaying()){
				if(annotationNode.equals(this.lastPlayedNode)){
					this.pdfView.mediaPause();
					return;
				}
			} else if(this.pdfView.isMediaActivatedAsPausing()){
				if(annotationNode.equals(this.lastPlayedNode)){
					this.pdfView.mediaResume();
					return;
				}
			} else
				return;

			this.pdfView.mediaAllStop();
		}

		this.lastPlayedNode = annotationNode;
		tapAnnotation(annotationNode);
	}

	/**
	 * Returns false when the caller's normal drawing should stand, that is when presenter mode is
	 * off or nothing is focused or zoomed; otherwise it returns true.
	 */
	public boolean renderSinglePageOverlayPresenter(Canvas canvas, int page, float zoomRatio, float x, float y) {
		if(!this.presenterModeOn)
			return(false);

		if(this.blackScreen){
			// Drawn before the translation, so the whole canvas goes black.
			canvas.drawColor(Color.BLACK);
			return(true);
		}

		if(!isFocused() && !isZoomed())
			return(false);


		canvas.save();
		canvas.translate(x, y);

		// drawColor fills the whole canvas, and the clear rectangle, offset by x and y, then
		// leaves only the zoomed area visible.
		if(isZoomed() && this.zoomedNode.getPage() == page) {
			RectF annotRectF = this.zoomedNode.getArea(zoomRatio);
			if (annotRectF != null) {
				canvas.drawColor(Color.BLACK);
				canvas.drawRect(annotRectF, this.clearPaint);
			}
		}


		// The focus border is skipped while zoomed, and it is drawn slightly outside the area via
		// DrawUtil.expand with 10.
		if(!isZoomed() && isFocused() && this.focusedNode.getPage() == page) {
			RectF annotRectF = this.focusedNode.getArea(zoomRatio);
			if (annotRectF != null)
				canvas.drawRect(DrawUtil.expand(annotRectF, 10.0f), this.focusPaint);
		}

		canvas.restore();
		return(true);
	}

	public void setBlackScreen(boolean blackScreen) {
		this.blackScreen = blackScreen;

		this.pdfView.requestRendering();
	}

	public void setBoarderColor(int boarderColor) {
		this.boarderColor = boarderColor;
		this.focusPaint.setColor(boarderColor);
	}

	/**
	 * Focus and zoom survive turning the mode off; the overlay simply stops drawing them.
	 */
	public void setPresenterModeOn(boolean presenterModeOn){
		this.presenterModeOn = presenterModeOn;

		this.pdfView.requestRendering();
	}

	public void setPresenterServiceListener(PresenterServiceListener listener){
		this.presenterListener = listener;
	}

	public void startLinkAction(AnnotationNode annotationNode) {
		if (this.pdfView != null){
			this.pdfView.actionExecuteLaunch(Action.fromAnnotation(this.pdfView.getPDF(), annotationNode.getAnnoation(), ""));
		}
	}

	/**
	 * Moves a focused node into zoom as a copy with no subtitle, unless it is already the zoomed
	 * node. The result is false on every path.
	 */
	public boolean startZoomFocusedAnnotation(){
		if(isFocused()){
			if(this.zoomedNode == null || this.zoomedNode.getRefNo() != this.focusedNode.getRefNo()){
				this.zoomedNode = new AnnotationNode(this.focusedNode);
				this.zoomedNode.clearSubtitle();
				this.focusedNode = null;

				fitNodeArea(this.zoomedNode, ZOOM_SCALE);
			}
		}

		return(false);
	}

	/**
	 * Triggers the view's animation linked to this node's page and ref number, then records the
	 * node's selected subtitle.
	 */
	public void tapAnnotation(AnnotationNode node){
		this.pdfView.invokeLinkedAnimationObject(node.getPage(), node.getRefNo());
		node.checkTapSubtitleSeleted();
	}

	/**
	 * While zoomed, the zoomed node itself is also focused; otherwise the view returns to fitting
	 * the whole current page.
	 */
	public void updateZoomedAnnotation(){
		if(isZoomed()){
			setFocusedNode(this.zoomedNode);
			fitNodeArea(this.zoomedNode, ZOOM_SCALE);
		} else {
			this.pdfView.updateFitDirectly(this.pdfView.getPage());
		}
	}
}
