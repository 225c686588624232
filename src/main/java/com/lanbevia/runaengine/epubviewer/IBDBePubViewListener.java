/*
 * Callbacks a host implements to receive reader events: page calculation progress and page
 * changes, selections, annotations and bookmarks, links and anchors, search progress, TTS
 * sentences and page ends, multimedia state, brightness changes and content readiness.
 */
package com.lanbevia.runaengine.epubviewer;

import com.lanbevia.runaengine.epub.BDBePubMultimediaItem;

import java.util.List;

public interface IBDBePubViewListener
{
	public void OnFileError();
	public void OnPageCalcStart();
	public void OnPageCalcStatus(int currentSpineIndex, int spineCount);
	public void OnDualPageChanged(int currentPageNo, int leftPageNo, int rightPageNo);
	public void OnGotoPage(String pageTitle, String linkSrc);
	public void onSelection(boolean startMode);
	public void OnShowMenu();
	public void OnCurrentEpubPosition(BDBePubPosition position);
	public void OnStartBrowseWithLink(String url);
	public void OnAnchorFired(BDBePubAnchor anchor, boolean isLinkClicked);
	/**
	 * The positions are interleaved with the text: left follows selCFI, top follows selTextBefore,
	 * and right and bottom follow selTextAfter, so implementers must match the parameter order
	 * exactly.
	 */
	public void OnSelectionData(BDBePubMenuType type, int currentPageNo, String spineTitle, String selTextWithParagraph, String selCFI, int left, String selTextBefore, int top, String selTextAfter, int right, int bottom, int annotationType, int endPageNo);
	public void OnAnnotationSelected(BDBePubMenuType menuType, String annId, int left, int top, int right, int bottom, String selText);
	public void OnAnnotationData(BDBePubAnnotationItem item);
	public void OnTypingErrorReportMenuSelected(String cfi, String typoLocation, String describe);
	/**
	 * Takes the result before the id, the reverse of the argument order in the
	 * epubView.onAnnotationDeleted call made by AnnotationRemoveRunnable.
	 */
	public void OnAnnotationDeleted(int result, String annotationID);
	public void OnAnnotationCreated(int pageNo, BDBePubAnnotationItem item);
	public void OnGetLastCfi(String cfi);
	public void OnGetBookmarkInfo(BDBePubAnnotationItem item);
    public void onNextPageOnScroll();
    public void onPreviousPageOnScroll();
	public void OnSelectImage(String src);
    /**
     * TtsSentenceRunnable passes the normalized sentence and the annotation item's page number
     * here.
     */
    public void OnGetSentenceForTTS(String sentence, int pageNo);
    /**
     * TtsTurnPageRunnable calls this with true and the helper's ttsHighlight when no page exists
     * in the direction of travel.
     */
    public void OnEndPageForTTS(boolean isSucceeded, boolean existTTSHighlight);
    public void OnSearchStart();
    public void OnSearchEnd();
	public void OnBookmarkExist(BDBePubAnnotationItem bookmark);
	public void OnXPathToCfiError(String xpath);
	public void OnPageChanged(int currentPage, int totalPage);
	/**
	 * result is an untyped Object, so implementers must know its runtime type.
	 */
	public void OnSearchStatus(int currentPage, int totalPage, Object result);
	public void OnStartMultiMedia(BDBePubMultimediaItem item);
	public void OnPausedMultiMedia(BDBePubMultimediaItem item);
	public void OnEndedMultiMedia(BDBePubMultimediaItem item);
	public void OnMultimediaTimeUpdate(BDBePubMultimediaItem item);
	public void OnPrepareContent();
	public void OnPageCalcEnd(int spineIndex, int totalPageNo);
	public void OnNextPage(boolean isFired);
	public void OnPreviousPage(boolean isFired);
	public void onCheckPlayStateMedia(List<BDBePubMultimediaItem> list);
	public void onChangedBrightness(float brightness);
	public void OnReadyContent(boolean modifedBookSize, String configKey);
}
