/*
 * Keeps the bitmaps a PDF view draws from: a per-page cache of whole-page "basic" renders, plus
 * tile sets for the current page and for other pages held in tile contexts. Callers only post
 * requests (basic page, tiles, swap re-render) and get back whatever is already cached. A
 * background prepare thread does the rendering, one job per pass in fixed priority: swap
 * re-renders, current-page tiles, basic pages, other-page tiles, then pre-rendering tiles into the
 * native store. Replaced bitmaps are queued and freed later by a recycle thread. The shared
 * currentRenderSet, read under renderLock, lets request methods abort an unrelated render in
 * progress. serviceInitStart must run before use to register the listeners and start both threads.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibLog;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFListener;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;

/**
 * Listens to document events (open, close, page change) and zoom events so the caches follow the
 * view. It is also the RenderDataManager the view queries for render data.
 */
public class RenderDataManagerDefault implements PDFListener, RenderDataManager, ZoomListener {

	/**
	 * Longest time in milliseconds that either worker thread sleeps on its lock when it has
	 * nothing to do; a notify() on that lock wakes it sooner.
	 */
	final static public long THREAD_WAIT_TERM = 3000;
	
	////////////////////////////////////////////////////////////////////// SUB CLASS
	
	final class PrepareThread extends Thread {
		
		//////////////////////////////////////////////////// CONSTRUCTORS /////////////////////////////////////////////////////////////////
		
		public PrepareThread() {
			this.setName("RenderDataPrepareThread");
		}
		
		//////////////////////////////////////////////////// RUN /////////////////////////////////////////////////////////////////
		
		@Override
		public final void run() {
			// serviceInitStart already sets this flag before start(). Clearing it in
			// serviceDisposeEnd ends the loop once the current pass and its wait have finished.
			prepareRunning = true;
			while (prepareRunning) {
				try {
					// Stamped at the start of every pass so onClose can tell that the thread has
					// moved on from the pass it saw.
					prepareTick = System.currentTimeMillis();
					// If the view cannot render, every basic entry, all in-memory tiles and the
					// native tile store for the current zoom are dropped, and pending tile
					// requests are discarded.
					if (!viewState.isValidForRender()) {
						clearBasic();
						clearTiles(true); // clear native file for caching
						disposeTilesRequest();
					} 
					else if (!pdf.isOpened() || pdf.isClosedOrReadyForClose()) {
						// While the document is closed or closing, the only work is to abort any
						// render still running.
						cancelGeneratingIf();
					} 
					else if (zoomService.isActivated()) { // canceled in onZoomActivated()
						// nothing to do while zooming, pending values are kept
					} 
					else if (pdf.isNowSaveProcessing() || pdf.isNowHasHighPriorityWorkingThanRender()) {
						// nothing to do
					} 
					else  {
						// Checks run in strict priority order. Each branch that did work ends with
						// continue, which skips the idle wait at the bottom and starts the next
						// pass at once.
						if (needPageSwapRender()) { // re-render the page requested for swap
							PageSwapRenderRequest req = null;
							// Only the head request is taken, under the list's own lock, because
							// requestSwapRenderPage edits the list from other threads.
							synchronized (pageSwapRenderRequests) {
								if (pageSwapRenderRequests.size() > 0)
									req = pageSwapRenderRequests.removeFirst();
							}
							if (req != null) {
								int pageIndex = req.page;
								float scale = req.zoom;
								boolean clearNativeManagedTile = req.clearNativeManagedTile;
								try {
									// While this key is set, nowSwapRenderPage(page, zoom, flag)
									// returns true for exactly this request. The finally block
									// resets it even if rendering throws.
									swapRenderKey = RenderDataManagerDefault.cacheKey(pageIndex, scale, clearNativeManagedTile);
									if (LibConfiguration.USE_NRDS && clearNativeManagedTile) {
										// If the request asks for it, the native store's tiles for
										// this scale and page are removed before anything is
										// re-rendered.
										pdf.nrdsRemoveTileRenderDataSL(scale, pageIndex);
									}
									// Candidates are the main worked set plus the worked set of
									// each other-page context, copied under the list lock. Any of
									// them may be null.
									List<RenderDataSet> tileSetCands = new ArrayList<RenderDataSet>();
									tileSetCands.add(mainTileContext.getWorkedSet());
									synchronized (otherTileContexts) {
										for (int n = 0; n < otherTileContexts.size(); n ++)
											tileSetCands.add(otherTileContexts.get(n).getWorkedSet());
									}
									// An index loop over the local copy. It is only the sets in it
									// that must match the requested page and zoom exactly.
									for (int n = 0; n < tileSetCands.size(); n ++) { // here dont' use iterator
										RenderDataSet tileSetCand = tileSetCands.get(n);
										if (tileSetCand == null || tileSetCand.page != pageIndex || tileSetCand.zoom != scale)
											continue;
										// The loop walks a copy of the parts. The check inside
										// repeats the page, zoom and membership tests, because
										// another thread may have changed or emptied the set
										// meanwhile.
										List<RenderData> basePartsCopy = tileSetCand.getCopyedRenderDataList();
										for (RenderData basePart : basePartsCopy) {
											// check first for when tile changed during bitmap copy
											if (tileSetCand == null || !tileSetCand.contains(basePart) || tileSetCand.page != pageIndex || tileSetCand.zoom != scale)
												continue;
											try {
												int destTileWidth = basePart.bitmap.getWidth();
												int destTileHeight = basePart.bitmap.getHeight();
												// A RenderData keeps the tile's left and top in its
												// width and height fields, so the call re-renders
												// the same region at the part's own scale into a
												// bitmap the size of the old one. While
												// higher-priority work is pending, no render is
												// tried and the result counts as a failure.
												Bitmap newBitmap = pdf.isNowHasHighPriorityWorkingThanRender() ? null : pdf.getRenderedBitmap(tileSetCand.page, basePart.scale, basePart.width, basePart.height, destTileWidth, destTileHeight, PDF.RenderPurpose.TILE);
												if (newBitmap != null) {
													// The old bitmap is not recycled here. It is queued
													// through recycleLater and the recycle thread frees
													// it a little later.
													if (basePart.bitmap != null)
														recycleLater(basePart.bitmap);
													basePart.bitmap = newBitmap;
												} else {
													// On failure the tile is dropped and the set marked
													// incomplete. It no longer covers its area, so the
													// tile path will request it again.
													if (tileSetCand.removePart(basePart))
														tileSetCand.complete = false;
												}
												renderedPdf.requestRendering();
											} catch (OutOfMemoryError e) {
												LogUtil.e(e);
												// when OutOfMemory, should abandon
												if (tileSetCand.removePart(basePart))
													tileSetCand.complete = false;
												System.gc();
												renderedPdf.requestRendering();
											}
										}
									}
									try {
										RenderDataSet basicSetCand = basicCache.get(pageIndex);
										if (basicSetCand != null) {
											// renderBasic stores each whole page as one part, so
											// part 0 is the page bitmap and its scale is the zoom
											// the page was drawn at.
											RenderData basicData = basicSetCand.getPart(0);
											Bitmap newBitmap = pdf.isNowHasHighPriorityWorkingThanRender() ? null : pdf.getRenderedBitmap(pageIndex, basicData.scale, PDF.RenderPurpose.BASIC);
											if (newBitmap != null) {
												if (basicData.bitmap != null)
													recycleLater(basicData.bitmap);
												basicData.bitmap = newBitmap;
											} else {
												// If the page cannot be re-rendered, its basic entry
												// and any paired double-page entry are removed.
												// needBasicRender then sees the page missing and
												// renders it fresh.
												clearBasicPage(pageIndex);
											}
										}
										renderedPdf.requestRendering();
									} catch (OutOfMemoryError e) {
										LogUtil.d(e);
										clearBasicPage(pageIndex);
										System.gc();
										renderedPdf.requestRendering();
									}
								} catch (Throwable e) {
									LogUtil.e(e);
								} finally {
									swapRenderKey = null;
									renderedPdf.requestRendering();
								}
							}
							renderedPdf.requestRendering();
							continue;
						}
						else if (needTilesForCurrentPage()) { // render tiles of current page
							// Vertical order scans columns outer and rows inner. Every missing
							// tile that overlaps the requested rect is collected, and only the one
							// with the largest visible overlap is actually rendered in this pass.
							RenderDataTileContext tileContext = mainTileContext;
							if (LibConfiguration.USE_TILE_RENDERING_VERTICAL) {
								RenderDataSet tileSetCand = tileContext.getRequestSet();
								RenderDataSet workedTileSetCand = tileContext.getWorkedSet();
								try { // NullPointerException
									tileContext.prepareWork();
									Rect rectReqTiles = tileSetCand.calcurateReqTilesRect();
									List<Rect> rectReqs = new ArrayList<Rect>();
									Rect rectBestReq = null;
									int bestReqSize = 0;
									for (int nx = 0, right = 0; right < tileSetCand.pageWidth; nx ++) {
										int left = 0;
										int tileWidth;
										// When the requested tiles start at the page edge and the
										// grid is offset, the first column is a narrow strip and
										// later columns follow the offset grid. Example: pageWidth
										// 1000, tileSize.x 256, tileStart.x 100 gives columns
										// 0-100, 100-356, 356-612, 612-868 and 868-1000. The last
										// is clamped to 132 wide.
										if (rectReqTiles.left == 0 && workedTileSetCand.tileStart.x > 0) {
											if (nx == 0) { // first tile size
												left = 0;
												tileWidth = tileSetCand.tileStart.x; // first tile is different
											} else {
												left = tileSetCand.tileStart.x + (nx - 1) * tileSetCand.tileSize.x;
												tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
											}
										} else {
											left = rectReqTiles.left + tileSetCand.tileSize.x * nx;
											tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
										}
										// The column loop ends once a column's right edge reaches
										// pageWidth. The row loop below ends the same way on
										// pageHeight.
										right = left + tileWidth;
///////////////////////////////////////////////////////////////////
										int bottom = 0;
										for (int ny = 0, top = 0; bottom < tileSetCand.pageHeight; ny ++) {
											int tileHeight;
											if (rectReqTiles.top == 0 && workedTileSetCand.tileStart.y > 0) {
												if (ny == 0) { // first tile size
													top = 0;
													tileHeight = tileSetCand.tileStart.y; // first tile is different
												} else {
													top = tileSetCand.tileStart.y + (ny - 1) * tileSetCand.tileSize.y;
													tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
												}
											} else {
												top = rectReqTiles.top + tileSetCand.tileSize.y * ny;
												tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
											}
											bottom = top + tileHeight;
											// Tiles already present in the worked set at this
											// top-left are skipped, so every pass moves on to a
											// tile that is still missing.
											if (workedTileSetCand.findTileData(left, top) == null) {
												Rect rectReq = new Rect(tileSetCand.requestRect);
												Rect rectCur = new Rect(left, top, right, bottom);
												// intersect() shrinks rectReq to the overlap, so its
												// area measures how much of the tile is visible.
												// Example: a first overlap of 200x100 (20000)
												// followed by one of 256x256 (65536) makes the
												// second tile the best, and the first goes to
												// rectReqs.
												if (rectReq.intersect(rectCur)) {
													if (rectBestReq == null) {
														rectBestReq = rectCur;
														bestReqSize = rectReq.width() * rectReq.height();
													} else {
														int reqSize = rectReq.width() * rectReq.height();
														if (reqSize > bestReqSize) {
															rectReqs.add(rectBestReq);
															rectBestReq = rectCur;
															bestReqSize = reqSize;
														} else {
															rectReqs.add(rectCur);
														}
													}
												}
											}
										}
////////////////////////////////////////////////////
									}
									// the tile with the largest visible area is rendered first
									boolean filled = renderTileRects(rectReqs, tileSetCand, workedTileSetCand, rectBestReq, bestReqSize);
									// If no missing tile overlapped the request, the request is
									// cleared, because nothing is left to render for it.
									if (!filled) {
										tileContext.clearRequest();
									}
								} catch (Exception e) {
									LogUtil.e(e);
								}
							} else {
								// The other order is row-major through fillTileRects, where the
								// first missing overlapping tile is the one rendered.
								RenderDataManagerDefault.this.fillTileRects(tileContext);
							}
							renderedPdf.requestRendering();
							continue;
						}
						else if (needBasicRender()) { // render for first show
							int renderPageIndex = 0;
							// A page named by getBasicAsync wins if it is still near and uncached.
							// The pending value is reset either way, so it is tried only once. 0
							// means that no page has been chosen.
							if (pendingBasicPage > 0) {
								if (pdf.isNearPage(pendingBasicPage) && !basicGenerated(pendingBasicPage))
									renderPageIndex = pendingBasicPage;
								pendingBasicPage = 0;
							}
							if (renderPageIndex == 0) {
								if (!basicGenerated(pdf.getPage())) {
									renderPageIndex = pdf.getPage();
								} else {
									// After the current page, neighbours are pre-cached unless
									// only the current page's basic render may be kept outside
									// ebook mode.
									if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !renderedPdf.isEbookMode()) {
										; // only current page
									} else {
										// In double-page mode, the page two ahead is preferred, or
										// one ahead if two ahead is not a valid page; then the
										// same backward. In single mode the order is one ahead,
										// then one behind.
										if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
											if (pdf.isValidPage(pdf.getPage()+2)) {
												if (!basicGenerated(pdf.getPage()+2)) // next 2
													renderPageIndex = pdf.getPage()+2;
											} else {
												if (pdf.isValidPage(pdf.getPage()+1) && !basicGenerated(pdf.getPage()+1)) // next 1
													renderPageIndex = pdf.getPage()+1;
											}
											if (renderPageIndex == 0) {
												if (pdf.isValidPage(pdf.getPage()-2)) {
													if (!basicGenerated(pdf.getPage()-2)) // prev 2
														renderPageIndex = pdf.getPage()-2;
												} else {
													if (pdf.isValidPage(pdf.getPage()-1) && !basicGenerated(pdf.getPage()-1)) // prev 1
														renderPageIndex = pdf.getPage()-1;
												}
											}
										} else {
											if (pdf.hasNextPage() && !basicGenerated(pdf.getPage()+1)) // next 1
												renderPageIndex = pdf.getPage()+1;
											else if (pdf.hasPrevPage() && !basicGenerated(pdf.getPage()-1)) // prev 1
												renderPageIndex = pdf.getPage()-1;
										}
									}
								}
							}
							float renderZoom = renderedPdf.getBasicZoom(renderPageIndex);
							// If no page was picked, or the page is no longer near or has no
							// positive basic zoom, nothing is rendered. The pass still continues
							// without waiting.
							if (renderZoom > 0 && pdf.isNearPage(renderPageIndex)) {
								RenderDataSet resultDataSet = renderBasic(renderPageIndex, renderZoom);
								// These are checked again after the render because the view or the
								// page may have changed while it ran; a late result is discarded.
								if (resultDataSet != null && viewState.isValidForRender() && pdf.isNearPage(renderPageIndex)) {
									resultDataSet.complete = true;
									putBasic(renderPageIndex, resultDataSet);
									if (!LibConfiguration.USE_EBOOK_MODE)
										renderedPdf.requestRendering();
								}
							}
							renderedPdf.requestRendering();
							continue;
						}
						else {
							// Tiles for other pages are only served when that feature is on. The
							// context returned is the first one with a pending request.
							RenderDataTileContext otherTileContext = LibConfiguration.OTHERPAGE_TILEWORK ? needTilesForOtherPage() : null;
							if (otherTileContext != null) { 
								RenderDataTileContext tileContext = otherTileContext;
								if (LibConfiguration.USE_TILE_RENDERING_VERTICAL) {
									RenderDataSet tileSetCand = tileContext.getRequestSet();
									RenderDataSet workedTileSetCand = tileContext.getWorkedSet();
									try { // NullPointerException
										tileContext.prepareWork();
										Rect rectReqTiles = tileSetCand.calcurateReqTilesRect();
										List<Rect> rectReqs = new ArrayList<Rect>();
										Rect rectBestReq = null;
										int bestReqSize = 0;
										for (int nx = 0, right = 0; right < tileSetCand.pageWidth; nx ++) {
											int left = 0;
											int tileWidth;
											if (rectReqTiles.left == 0 && workedTileSetCand.tileStart.x > 0) {
												if (nx == 0) { // first tile size
													left = 0;
													tileWidth = tileSetCand.tileStart.x; // first tile is different
												} else {
													left = tileSetCand.tileStart.x + (nx - 1) * tileSetCand.tileSize.x;
													tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
												}
											} else {
												left = rectReqTiles.left + tileSetCand.tileSize.x * nx;
												tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
											}
											right = left + tileWidth;
	///////////////////////////////////////////////////////////////////
											int bottom = 0;
											for (int ny = 0, top = 0; bottom < tileSetCand.pageHeight; ny ++) {
												int tileHeight;
												if (rectReqTiles.top == 0 && workedTileSetCand.tileStart.y > 0) {
													if (ny == 0) { // first tile size
														top = 0;
														tileHeight = tileSetCand.tileStart.y; // first tile is different
													} else {
														top = tileSetCand.tileStart.y + (ny - 1) * tileSetCand.tileSize.y;
														tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
													}
												} else {
													top = rectReqTiles.top + tileSetCand.tileSize.y * ny;
													tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
												}
												bottom = top + tileHeight;
												if (workedTileSetCand.findTileData(left, top) == null) {
													Rect rectReq = new Rect(tileSetCand.requestRect);
													Rect rectCur = new Rect(left, top, right, bottom);
													if (rectReq.intersect(rectCur)) {
														if (rectBestReq == null) {
															rectBestReq = rectCur;
															bestReqSize = rectReq.width() * rectReq.height();
														} else {
															int reqSize = rectReq.width() * rectReq.height();
															if (reqSize > bestReqSize) {
																rectReqs.add(rectBestReq);
																rectBestReq = rectCur;
																bestReqSize = reqSize;
															} else {
																rectReqs.add(rectCur);
															}
														}
													}
												}
											}
	////////////////////////////////////////////////////
										}
										// the tile with the largest visible area is rendered first
										boolean filled = renderTileRects(rectReqs, tileSetCand, workedTileSetCand, rectBestReq, bestReqSize);
										if (!filled) {
											tileContext.clearRequest();
										}
									} catch (Exception e) {
										LogUtil.e(e);
									}
								} else {
									RenderDataManagerDefault.this.fillTileRects(tileContext);
								}
								renderedPdf.requestRendering();
								continue;
							} else {
								RenderData nextRenderData = null;
								// Pre-rendering runs only while the native store can take more
								// tiles. Its results go there rather than into memory.
								if (viewState.isValidForRender() && pdf.isNrdsMoreCachePossible()) {
									int currentPageIndex = pdf.getPage();
									// search in current page
									if (LibConfiguration.PRERENDER_CURRENTPAGE_TILE && pdf.isValidPage(currentPageIndex)) {
										RenderData currentRenderData = findRenderableTile(currentPageIndex);
										if (currentRenderData != null) {
											nextRenderData = currentRenderData;
										} else if (reservedZoom > renderedPdf.getBasicZoom(currentPageIndex)) {
											RenderData zoomRenderData = LibConfiguration.USE_NRDS && LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_EXTRA && viewState.isValidForRender() && !prohibitPreRendering && !(reservedZoom <= renderedPdf.getBasicZoom(currentPageIndex)) ? findMissingTile(currentPageIndex, reservedZoom, Integer.MAX_VALUE, null) : null;
											if (zoomRenderData != null)
												nextRenderData = zoomRenderData;
										} else {
											nextRenderData = currentRenderData;
										}
									}
									// search next pages
									if (nextRenderData == null) {
										// Then the following pages are searched. Example: current
										// page 5 and a caching page count of 3 cover pages 6 and
										// 7.
										for (int n = currentPageIndex + 1; n <= currentPageIndex + LibConfiguration.TILE_DATA_CACHING_MAX_PAGE_COUNT - 1; n ++) {
											if (LibConfiguration.PRERENDER_NEXTPAGE_TILE && pdf.isValidPage(n)) {
												RenderData renderData = findRenderableTile(n);
												if (renderData != null) {
													nextRenderData = renderData;
													break;
												}
											}
										}
									}
								}
								if (nextRenderData != null) {
									// The field names are swapped: width and height hold the
									// tile's left and top, and offsetX and offsetY hold its size,
									// as findMissingTile fills them.
									int ittRequestPage = nextRenderData.pageIndex;
									float ittRequestScale = nextRenderData.scale;
									int ittRequestTileX = nextRenderData.width;
									int ittRequestTileY = nextRenderData.height;
									int ittRequestTileWidth = nextRenderData.offsetX;
									int ittRequestTileHeight = nextRenderData.offsetY;
									RenderDataSet resultDataSet = new RenderDataSet();
									resultDataSet.renderType = 2;
									resultDataSet.page = ittRequestPage;
									resultDataSet.zoom = ittRequestScale;
									resultDataSet.renderingRect = new Rect(ittRequestTileX, ittRequestTileY, ittRequestTileX + ittRequestTileWidth, ittRequestTileY + ittRequestTileHeight);
									// Publishing the job lets request methods see a tile render
									// (type 2) for this page, zoom and rect and abort it if it is
									// unrelated.
									synchronized (renderLock) {
										currentRenderSet = resultDataSet;
									}
									// The slice is rendered and registered with the native store.
									// No bitmap is kept in memory here.
									pdf.renderSliceAndRegistNativeManageSL(ittRequestPage, ittRequestScale, ittRequestTileX, ittRequestTileY, ittRequestTileWidth, ittRequestTileHeight, PDF.RenderPurpose.TILE);
									synchronized (renderLock) {
										currentRenderSet = null;
									}
									// short wait between pre-renderings, notify() wakes up early
									synchronized (prepareLock) {
										try {
											prepareLock.wait(500);
										} catch (Exception e) {
											LogUtil.e(e);
										}
									}
									continue;
								}
							}
						}
					}
				} catch (Exception e) {}
				// wait until notify
				prepareWaiting = true;
				// prepareWaiting is true only around this wait, which lets onClose see that the
				// thread is idle. The running flag is checked again inside the lock so a stopped
				// thread does not start a new wait.
				synchronized (prepareLock) {
					try {
						if (prepareRunning) {
							prepareLock.wait(THREAD_WAIT_TERM);
						}
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
				prepareWaiting = false;
			}
		}
	}

	/**
	 * Frees bitmaps that recycleLater has queued. It drains the whole queue on each wake-up, then
	 * waits again.
	 */
	final class RecycleThread extends Thread {
		
		//////////////////////////////////////////////////// CONSTRUCTORS /////////////////////////////////////////////////////////////////
		
		public RecycleThread() {
			this.setName("RenderDataRecycleThread");
		}
		
		//////////////////////////////////////////////////// RUN /////////////////////////////////////////////////////////////////
		
		@Override
		public final void run() {
			recycleRunning = true;
			while (recycleRunning) {
				recycleTick = System.currentTimeMillis();
				// recycle first
				try {
					// The whole batch is recycled and the list cleared under the list's lock,
					// which recycleLater also takes when adding.
					synchronized (recycleBitmaps) {
						if (recycleBitmaps.size() > 0) {
							for (Bitmap recycleBitmap : recycleBitmaps) {
								recycleBitmap.recycle();
							}
							recycleBitmaps.clear();
						}
					}
				} catch (Exception e) {
					LogUtil.e("Handled Exception : " + e.getMessage(), e);
				}
				// wait for next recycle
				recycleWaiting = true;
				// Woken by recycleLater's helper thread once its delay runs out, or after
				// THREAD_WAIT_TERM at the latest.
				synchronized (recycleLock) {
					try {
						if (recycleRunning)
							recycleLock.wait(THREAD_WAIT_TERM);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
				recycleWaiting = false;
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////// MEMBERS
	
	// REFERRED ITEMS 
	
	private PDF pdf;
	private ZoomService zoomService;
	private RenderedPDF renderedPdf;
	private PDFView.ViewState viewState;
	private RenderedSurface surface;
	
	// WORKING THREADS
	
	PrepareThread prepareThread;
	RecycleThread recycleThread;
	
	// VALUES & FLAGS
	
	private boolean prepareRunning;
	private boolean recycleRunning;
	/**
	 * Zoom used to pre-render the current page when it is higher than the page's basic zoom. Set
	 * only through setReservedZoom.
	 */
	private float reservedZoom;
	
	private boolean prepareWaiting;
	private boolean recycleWaiting;
	
	/**
	 * Timestamps taken at the start of each loop pass of the two worker threads. onClose compares
	 * them to detect progress.
	 */
	private long prepareTick, recycleTick;
		
	/**
	 * Describes the render now running on the prepare thread: type 1 is a basic page, type 2 a
	 * tile. It is null when idle, and always read or written under renderLock.
	 */
	private RenderDataSet currentRenderSet;
	
	private int pendingBasicPage;			// page requested by getBasicAsync()
	private boolean basicSyncWaiting;		// set while getBasicSyncAndDisposeTilesIf() waits
	
	/**
	 * recycleLater pushes this deadline forward. The helper thread in recycleDelayThread waits
	 * until it passes, so a burst of requests ends in one recycle pass.
	 */
	private long recycleDeadline;
	private Thread recycleDelayThread;
	
	// USE CACHE FOR FIRST SHOW
	
	private Map<Integer, RenderDataSet> basicCache;
	/**
	 * Serialises the three basic-page request methods. The synchronous one holds it for its whole
	 * polling loop; the nested getBasicAsync call re-enters the same monitor.
	 */
	private Object basicLock;
	
	// TILES
	
	private RenderDataTileContext mainTileContext;
	/**
	 * Tile contexts for pages other than the current one, guarded by synchronizing on the list.
	 * getTilesAsyncForOtherPage only uses index 0. requestTileSet may remove a context when its
	 * tiles move into the main context.
	 */
	private List<RenderDataTileContext> otherTileContexts;
	
	// USE SWAP RENDERING
	
	private Object prepareLock;
	/**
	 * Guards currentRenderSet only. prepareLock is the monitor the prepare thread waits on and
	 * that requests notify.
	 */
	private Object renderLock;
	/**
	 * Bitmaps waiting to be recycled, guarded by the list itself.
	 */
	private ArrayList<Bitmap> recycleBitmaps;
	private Object recycleLock;
	
	/**
	 * Debounce deadline for swap requests. A single helper thread in swapRenderThread notifies the
	 * prepare thread 100 ms after the latest request.
	 */
	private long swapRequestTime;
	private Thread swapRenderThread;
	
	/**
	 * When set, findRenderableTile and the reserved-zoom path do no native pre-rendering.
	 */
	private boolean prohibitPreRendering;
	
	/**
	 * Key of the swap re-render in progress, built by cacheKey. It is null otherwise.
	 */
	private String swapRenderKey;
	/**
	 * Pending swap re-render requests, oldest first, with no duplicate page and zoom pair. Every
	 * access synchronizes on the list.
	 */
	public LinkedList<PageSwapRenderRequest> pageSwapRenderRequests;
	
	//////////////////////////////////////////////////// CONSTRUCTORS /////////////////////////////////////////////////////////////////
		
	RenderDataManagerDefault(PDFView.ViewState viewState, PDF pdf, RenderedSurface surface, RenderedPDF renderedPdf, ZoomService zoomService) {
		
		// referred
		
		this.viewState = viewState;
		this.pdf = pdf;
		this.surface = surface;
		this.renderedPdf = renderedPdf;
		this.zoomService = zoomService;
		
		// values and flags
		
		this.prepareLock = new Object();
		
		// Wrapped as a synchronized map. Iterating its views still requires holding the map's
		// lock, which clearBasic and onStatusChanged do.
		this.basicCache = Collections.synchronizedMap(new HashMap<Integer, RenderDataSet>());
		this.recycleLock = new Object();
		this.recycleBitmaps = new ArrayList<Bitmap>();
		this.mainTileContext = new RenderDataTileContext();
		this.otherTileContexts = new ArrayList<RenderDataTileContext>();
		
		// SWAP REQUESTS
		
		this.pageSwapRenderRequests = new LinkedList<PageSwapRenderRequest>();
		
		// LOCKS
		
		this.basicLock = new Object();
		this.renderLock = new Object();
	}
	
	//////////////////////////////////////////////////// METHODS of RenderDataManagerDefault /////////////////////////////////////

	private static String cacheKey(int requestPage, float requestScale, boolean clearNativeManagedTile) {
		// Builds an identity string for a swap request. Example: page 3, scale 1.5, flag true
		// gives "#3#1.5#true".
		return "#" + requestPage + "#" + requestScale + "#" + clearNativeManagedTile;
	}
	
	// finds a tile of the page that is neither held in memory nor in the native cache
	private RenderData findRenderableTile(int pageIndex) {
		RenderData nextRenderData = null;
		if (LibConfiguration.USE_NRDS && LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_EXTRA) {
			RenderDataSet mainTileSetCache = mainTileContext.getWorkedSet();
			// Nothing is returned at basic zoom, without a main worked set, when the view cannot
			// render, or while pre-rendering is prohibited.
			if (renderedPdf.isInnerOfBasicZoom() || mainTileSetCache == null);
			else if (!viewState.isValidForRender());
			else if (prohibitPreRendering);
			else {
				List<RenderDataSet> tileSetCands = new ArrayList<RenderDataSet>();
				tileSetCands.add(mainTileSetCache);
				synchronized (otherTileContexts) {
					for (int n = 0; n < otherTileContexts.size(); n ++)
						tileSetCands.add(otherTileContexts.get(n).getWorkedSet());
				}
				// Tiles already in memory for this page, from any context, are passed on so they
				// are not rendered again for the native store.
				List<RenderData> tileInCacheDatas = new ArrayList<RenderData>();
				for (RenderDataSet tileSetCand : tileSetCands) {
					if (tileSetCand == null || pageIndex != tileSetCand.page)
						continue;
					tileInCacheDatas.addAll(tileSetCand.getCopyedRenderDataList());
				}
				// The current page uses the view zoom. Other pages use the zoom their fit mode
				// gives for the surface size, or the view zoom when neither fit mode is active.
				float scale = renderedPdf.getZoom();
				if (pageIndex != pdf.getPage()) {
					if (pdf.isWidthFit())
						scale = pdf.calcurateZoomForWidthFit(pageIndex, surface.width);
					else if (pdf.isHeightFit())
						scale = pdf.calcurateZoomForHeightFit(pageIndex, surface.height);
				}
				RenderData freeRenderData = findMissingTile(pageIndex, scale, LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_COUNTLIMIT_PER_PAGE, tileInCacheDatas);
				if (freeRenderData != null)
					nextRenderData = freeRenderData;
			}
		}
		return nextRenderData;
	}
	
	// returns the first tile of the page that is neither in the given list nor in the native cache
	private RenderData findMissingTile(int pageIndex, float scale, int tileCountPerPageLimit, List<RenderData> tileInCacheDatas) {
		int pageWidthReal = pdf.getPageWidth(pageIndex, scale);
		int pageHeightReal = pdf.getPageHeight(pageIndex, scale);
		Point ittTileSize = renderedPdf.getRenderedTileSize();
		Point startCoor = renderedPdf.getTileStartAdj(pageIndex, scale); // not ittTile start
		// Estimates the tile count by integer division and gives up when the page needs more than
		// the limit. Example: a 2000x3000 page with 512-pixel tiles counts 3*5 = 15.
		int ittActualTileCount = (pageWidthReal / ittTileSize.x) * (pageHeightReal / ittTileSize.y);
		if (ittActualTileCount > tileCountPerPageLimit)
			return null;
		// The grid is aligned to the tile start offset. If the offset is not a whole number of
		// tiles, scanning begins one tile before the edge. Example: startCoor.x 700 and tile 512
		// give a remainder of 188 and startX of -324, so the first tile is clipped to left 0 and
		// width 188, and the next starts at 188.
		int gabTile = startCoor.x - ((startCoor.x / ittTileSize.x) * ittTileSize.x);
		int startX = gabTile > 0 ? gabTile - ittTileSize.x : gabTile;
		gabTile = startCoor.y - ((startCoor.y / ittTileSize.y) * ittTileSize.y);
		int startY = gabTile > 0 ? gabTile - ittTileSize.y : gabTile;
		// The scan is row-major from the top. It stops short of the right and bottom edges by a
		// configured margin, so a sliver thinner than that margin is never returned as a tile.
		for (int ittTileY = startY; ittTileY < pageHeightReal - LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_SIZE_FAULT_IGNORE_ADJ; ittTileY += ittTileSize.y) {
			for (int ittTileX = startX; ittTileX < pageWidthReal - LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_SIZE_FAULT_IGNORE_ADJ; ittTileX += ittTileSize.x) {
				int tileLeft = ittTileX;
				int ittTileWidth = ittTileSize.x;
				if (ittTileX < 0) {
					ittTileWidth -= (0 - ittTileX);
					tileLeft = 0;
				}
				if (tileLeft + ittTileWidth > pageWidthReal)
					ittTileWidth = pageWidthReal - tileLeft;
				int tileTop = ittTileY;
				int ittTileHeight = ittTileSize.y;
				if (ittTileY < 0) {
					ittTileHeight -= (0 - ittTileY);
					tileTop = 0;
				}
				if (tileTop + ittTileHeight > pageHeightReal)
					ittTileHeight = pageHeightReal - tileTop;
				// Tiles held in memory at the same page, scale, left and top are skipped. Tiles in
				// the native store are skipped next.
				if (AssignChecker.isAssigned(tileInCacheDatas)) {
					boolean alreadyInCache = false;
					for (RenderData data : tileInCacheDatas) {
						if (data.pageIndex == pageIndex && data.scale == scale && data.width == tileLeft && data.height == tileTop) {
							alreadyInCache = true;
							break;
						}
					}
					if (alreadyInCache)
						continue;
				}
				if (LibConfiguration.USE_NRDS && pdf.nrdsContainsTileRenderDataSL(pageIndex, scale, tileLeft, tileTop, ittTileWidth, ittTileHeight)) {
					continue;
				}
				// The result only describes a region and carries no bitmap: width and height hold
				// left and top, and offsetX and offsetY hold the clipped size.
				RenderData nextRenderData = new RenderData();
				nextRenderData.pageIndex = pageIndex;
				nextRenderData.scale = scale;
				nextRenderData.width = tileLeft;
				nextRenderData.height = tileTop;
				nextRenderData.offsetX = ittTileWidth;
				nextRenderData.offsetY = ittTileHeight;
				return nextRenderData;
			}
		}
		return null;
	}
	
	/**
	 * Publishes a type-2 job with its rect for the length of the blocking render, so other threads
	 * can decide whether to abort it.
	 */
	private Bitmap renderTile(int pageIndex, float scale, int tileX, int tileY, int tileWidth, int tileHeight) {
		RenderDataSet resultDataSet = new RenderDataSet();
		resultDataSet.renderType = 2;
		resultDataSet.page = pageIndex;
		resultDataSet.zoom = scale;
		resultDataSet.renderingRect = new Rect(tileX, tileY, tileX + tileWidth, tileY + tileHeight);
		synchronized (renderLock) {
			currentRenderSet = resultDataSet;
		}
		Bitmap bitmap = pdf.getRenderedBitmap(pageIndex, scale, tileX, tileY, tileWidth, tileHeight, PDF.RenderPurpose.TILE);
		synchronized (renderLock) {
			currentRenderSet = null;
		}
		return bitmap;
	}
	
	/**
	 * Renders a whole page at renderZoom into a one-part set marked type 1. It returns null when
	 * no bitmap comes back.
	 */
	private RenderDataSet renderBasic(int renderPageIndex, float renderZoom) {
		RenderDataSet resultDataSet = new RenderDataSet();
		resultDataSet.renderType = 1;
		resultDataSet.page = renderPageIndex;
		resultDataSet.zoom = renderZoom;
		synchronized (renderLock) {
			currentRenderSet = resultDataSet;
		}
		Bitmap bitmap = pdf.getRenderedBitmap(renderPageIndex, renderZoom, PDF.RenderPurpose.BASIC);
		synchronized (renderLock) {
			currentRenderSet = null;
		}
		if (bitmap != null) {
			RenderData renderData = new RenderData();
			// Left and top of a whole-page part are always 0.
			renderData.width = 0; // no meaning
			renderData.height = 0; // no meaning
			renderData.scale = renderZoom;
			renderData.bitmap = bitmap;
			renderData.offsetX = renderData.bitmap.getWidth();
			renderData.offsetY = renderData.bitmap.getHeight();
			renderData.pageIndex = renderPageIndex;
			resultDataSet.addPart(renderData);
			return resultDataSet;
		} else {
			return null;
		}
	}
	
	// requests tiles for the page and cancels an unrelated rendering in progress
	private RenderDataSet requestTileSet(RenderDataTileContext tileContext, int pageIndex, float scale, Rect rectStart, Point tileSize, Point tileStart, boolean fitContains, boolean allowContextChange) {
		RenderDataSet tileContextCur = tileContext.getWorkedSet();
		RenderDataSet currentPageTileContextCur = tileContextCur;
		try {
			// context change
			if (allowContextChange && LibConfiguration.OTHERPAGE_TILEWORK) {
				synchronized (otherTileContexts) {
					if (currentPageTileContextCur == null || currentPageTileContextCur.page != pageIndex) {
						for (int n = 0; n < otherTileContexts.size(); n ++) {
							RenderDataTileContext otherTileContext = otherTileContexts.get(n);
							RenderDataSet cachedWorkedSet = otherTileContext.getWorkedSet();
							if (cachedWorkedSet != null && cachedWorkedSet.page == pageIndex) {
								tileContext.clearWorked();
								tileContext.setWorkedSet(cachedWorkedSet);
								currentPageTileContextCur = cachedWorkedSet;
								otherTileContext.clearRequest();
								otherTileContexts.remove(otherTileContext);
								break; // swapped
							}
						}
					}
				}
			}
			RenderDataSet resultDataSet = new RenderDataSet();
			resultDataSet.renderType = 2;
			resultDataSet.page = pageIndex;
			resultDataSet.zoom = scale;
			resultDataSet.pageWidth = pdf.getPageWidth(pageIndex, scale);
			resultDataSet.pageHeight = pdf.getPageHeight(pageIndex, scale);
			resultDataSet.tileSize = tileSize;
			resultDataSet.tileStart = tileStart;
			resultDataSet.requestRect = rectStart;
			// already rendered
			if (currentPageTileContextCur != null && currentPageTileContextCur.page == pageIndex && currentPageTileContextCur.zoom == scale && DrawUtil.expand(currentPageTileContextCur.calcurateWorkedTilesRect(), 1).contains(rectStart)) {
				currentPageTileContextCur.complete = true;
				tileContext.clearRequest();
				return currentPageTileContextCur;
			} 
			// NO, STARTING WORK (trying)
			else {
				if (currentPageTileContextCur != null)
					currentPageTileContextCur.complete = false;
				// While the document is closed or a zoom gesture is active, no request is queued,
				// and the caller gets the existing set marked incomplete.
				if (!pdf.isOpened()) {
					tileContext.clearRequest();
					if (currentPageTileContextCur != null)
						currentPageTileContextCur.complete = false;
					return currentPageTileContextCur;
				} else if (zoomService.isActivated()) {
					tileContext.clearRequest();
					if (currentPageTileContextCur != null)
						currentPageTileContextCur.complete = false;
					return currentPageTileContextCur;
				}
				boolean needCancel = false;
				synchronized (renderLock) {
					if (currentRenderSet != null && fitContains) {
						try {
							Rect intersect = resultDataSet.calcurateReqTilesRect();
							// By Java precedence this reads (tile job && not (same page, same
							// zoom, overlapping the needed tiles)) || (basic job && no synchronous
							// basic wait). An overlapping tile render on the same page is kept,
							// and so is a basic render a synchronous caller is waiting for.
							if (currentRenderSet.renderType == 2 && !(currentRenderSet.page == pageIndex && currentRenderSet.zoom == scale && Rect.intersects(intersect, currentRenderSet.renderingRect)) || (!basicSyncWaiting && currentRenderSet.renderType == 1))
								needCancel = true;
						} catch (Exception e) {
							LogUtil.e(e);
						}
					}
				}
				if (needCancel)
					cancelGeneratingIf();
			}
			// Any earlier request of this context is replaced, so only the latest viewport counts.
			tileContext.clearRequest();
			tileContext.setRequestSet(resultDataSet);
			tileContext.prepareWork();
			if (currentPageTileContextCur != null)
				currentPageTileContextCur.complete = false;
		} catch (Throwable th) {
			LogUtil.e(th);
			tileContext.clearRequest();
			if (currentPageTileContextCur != null)
				currentPageTileContextCur.complete = false;
			return currentPageTileContextCur;
		}
		// Wakes the prepare thread if it is idle so the new request is handled at once.
		synchronized (prepareLock) {
			try {
				prepareLock.notify();
			} catch (Exception e) {}
		}
		return currentPageTileContextCur;
	}
	
	private void putBasic(int renderPageIndex, RenderDataSet resultDataSet) {
		// In double-page mode the same set is also stored under the page sharing the sheet, when
		// both pages are the same size at scale 1.
		basicCache.put(renderPageIndex, resultDataSet);
		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			int samePaperPageIndex = 0;
			// Without a cover, an odd page pairs with the next page and an even one with the
			// previous. With a cover this is reversed. Example without cover: 3 pairs with 4, and
			// 4 with 3. With cover: 3 pairs with 2, and 2 with 3. A partner of 0 means none.
			if (renderPageIndex % 2 > 0 && pdf.isValidPage(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? renderPageIndex+1 : renderPageIndex-1)) {
				samePaperPageIndex = !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? renderPageIndex+1 : renderPageIndex-1;
			} else if (renderPageIndex % 2 <= 0 && pdf.isValidPage(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? renderPageIndex-1 : renderPageIndex+1)) {
				samePaperPageIndex = !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? renderPageIndex-1 : renderPageIndex+1;
			}
			// check same page size
			if (samePaperPageIndex != 0 && pdf.getSinglePageWidth(renderPageIndex, 1) == pdf.getSinglePageWidth(samePaperPageIndex, 1) && pdf.getSinglePageHeight(renderPageIndex, 1) == pdf.getSinglePageHeight(samePaperPageIndex, 1)) {
				basicCache.put(samePaperPageIndex, resultDataSet);
			}
		}
	}
	
	// bitmaps are recycled by the recycle thread shortly after the last request
	private void recycleLater(Bitmap bitmap) {
		synchronized (recycleBitmaps) {
			recycleBitmaps.add(bitmap);
		}
		// Each call moves the deadline to 100 ms ahead. Only one helper thread exists at a time;
		// it sleeps in 100 ms steps until no new bitmap has arrived for that long, then wakes the
		// recycle thread.
		recycleDeadline = System.currentTimeMillis() + 100;
		if (recycleDelayThread == null) {
			recycleDelayThread = new Thread() { public final void run() {
				while (System.currentTimeMillis() < recycleDeadline)
					ThreadUtil.sleepQuietly(100);
				synchronized (recycleLock) {
					try {
						recycleLock.notify();
					} catch (Exception e) {}
				}
				recycleDelayThread = null;
			}};
			recycleDelayThread.start();
		}
	}
	
	private boolean renderTileRects(List<Rect> rectReqs, RenderDataSet tileSetCand, RenderDataSet workedTileSetCand, Rect rectBestReq, int bestReqSize) {
		// The collected non-best rects are only looked up in the native store and then in the
		// parser library's cache. Hits are added at once, and misses wait for a later pass.
		if (LibConfiguration.TRY_FIND_CACHED_TILE) {
			for (Rect r : rectReqs) {
				Bitmap ittCachedBitmap = LibConfiguration.USE_NRDS ? pdf.getRenderedBitmapIfNRDSCached(tileSetCand.page, tileSetCand.zoom, r.left, r.top, r.width(), r.height(), PDF.RenderPurpose.TILE) : null;
				if (ittCachedBitmap == null)
					ittCachedBitmap = pdf.getRenderedBitmapIfParserLibraryCached(tileSetCand.page, tileSetCand.zoom, r.left, r.top, r.width(), r.height(), PDF.RenderPurpose.TILE);
				if (ittCachedBitmap != null) {
					RenderData renderData = new RenderData();
					renderData.width = r.left;
					renderData.height = r.top;
					renderData.bitmap = ittCachedBitmap;
					renderData.offsetX = renderData.bitmap.getWidth();
					renderData.offsetY = renderData.bitmap.getHeight();
					renderData.scale = tileSetCand.zoom;
					renderData.pageIndex = tileSetCand.page;
					workedTileSetCand.addPart(renderData);
				}
			}
		}
		float scale = tileSetCand.zoom;
		int pageIndex = tileSetCand.page;
		boolean filled = false;
		Bitmap tileBitmap = null;
		// Only the best rect is rendered, and only when its overlap size is positive. The return
		// value tells whether such a tile existed, not whether its render succeeded.
		if (bestReqSize > 0) {
			filled = true;
			tileBitmap = renderTile(pageIndex, scale, rectBestReq.left, rectBestReq.top, rectBestReq.width(), rectBestReq.height());
		}
		// The result is stored only if it still overlaps the requested tiles, measured with the
		// bitmap's real size. A failed render (null) stores nothing and is tried again on the next
		// pass.
		if (tileBitmap != null && tileSetCand != null && scale == tileSetCand.zoom && pageIndex == tileSetCand.page && Rect.intersects(tileSetCand.calcurateReqTilesRect(), new Rect(rectBestReq.left, rectBestReq.top, rectBestReq.left+tileBitmap.getWidth(), rectBestReq.top+tileBitmap.getHeight()))) {
			RenderData renderData = new RenderData();
			renderData.width = rectBestReq.left;
			renderData.height = rectBestReq.top;
			renderData.bitmap = tileBitmap;
			renderData.offsetX = renderData.bitmap.getWidth();
			renderData.offsetY = renderData.bitmap.getHeight();
			renderData.scale = scale;
			renderData.pageIndex = pageIndex;
			workedTileSetCand.addPart(renderData);
		}
		return filled;
	}
	
	private void clearBasicPage(int pageIndex) {
		// Removes the page and its same-size sheet partner, paired as in putBasic, and empties the
		// parts of both sets.
		RenderDataSet clearSet = basicCache.remove(pageIndex);
		if (clearSet != null)
			clearSet.clearParts();
		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			int samePaperPageIndex = 0;
			if (pageIndex % 2 > 0 && pdf.isValidPage(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? pageIndex+1 : pageIndex-1)) {
				samePaperPageIndex = !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? pageIndex+1 : pageIndex-1;
			} else if (pageIndex % 2 <= 0 && pdf.isValidPage(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? pageIndex-1 : pageIndex+1)) {
				samePaperPageIndex = !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? pageIndex-1 : pageIndex+1;
			}
			if (samePaperPageIndex != 0 && pdf.getSinglePageWidth(pageIndex, 1) == pdf.getSinglePageWidth(samePaperPageIndex, 1) && pdf.getSinglePageHeight(pageIndex, 1) == pdf.getSinglePageHeight(samePaperPageIndex, 1)) {
				RenderDataSet clearSet2 = basicCache.remove(samePaperPageIndex);
				if (clearSet2 != null)
					clearSet2.clearParts();	
			}
		}
	}
	
	public boolean basicGenerated(int pageIndex) {
		RenderDataSet cacheExist = basicCache.get(pageIndex);
		return cacheExist != null;
	}
	
	/**
	 * Row-major variant of the vertical scan: rows outer, columns inner, with the same first-strip
	 * offset rule. The first missing overlapping tile becomes the one to render, whatever its
	 * overlap size.
	 */
	private void fillTileRects(RenderDataTileContext tileContext) {
		RenderDataSet tileSetCand = tileContext.getRequestSet();
		RenderDataSet workedTileSetCand = tileContext.getWorkedSet();
		try { // NullPointerException
			tileContext.prepareWork();
			Rect rectReqTiles = tileSetCand.calcurateReqTilesRect();
			List<Rect> rectReqs = new ArrayList<Rect>();
			Rect rectBestReq = null;
			int bottom = 0;
			for (int ny = 0, top = 0; bottom < tileSetCand.pageHeight; ny ++) {
				int tileHeight;
				if (rectReqTiles.top == 0 && workedTileSetCand.tileStart.y > 0) {
					if (ny == 0) { // first tile size
						top = 0;
						tileHeight = tileSetCand.tileStart.y; // first tile is different
					} else {
						top = tileSetCand.tileStart.y + (ny - 1) * tileSetCand.tileSize.y;
						tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
					}
				} else {
					top = rectReqTiles.top + tileSetCand.tileSize.y * ny;
					tileHeight = tileSetCand.tileSize.y + top > tileSetCand.pageHeight ? tileSetCand.pageHeight - top : tileSetCand.tileSize.y;
				}
				bottom = top + tileHeight;
///////////////////////////////////////////////////////////////////
				int right = 0;
				for (int nx = 0, left = 0; right < tileSetCand.pageWidth; nx ++) {
					int tileWidth;
					if (rectReqTiles.left == 0 && workedTileSetCand.tileStart.x > 0)  {
						if (nx == 0) { // first tile size
							left = 0;
							tileWidth = tileSetCand.tileStart.x; // first tile is different
						} else {
							left = tileSetCand.tileStart.x + (nx - 1) * tileSetCand.tileSize.x;
							tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
						}
					} else {
						left = rectReqTiles.left + tileSetCand.tileSize.x * nx;
						tileWidth = tileSetCand.tileSize.x + left > tileSetCand.pageWidth ? tileSetCand.pageWidth - left : tileSetCand.tileSize.x;
					}
					right = left + tileWidth;
///////////////////////////////////////////////////////////////////
					if (workedTileSetCand.findTileData(left, top) == null) {
						Rect rectReq = new Rect(tileSetCand.requestRect);
						Rect rectCur = new Rect(left, top, right, bottom);
						if (rectReq.intersect(rectCur)) {
							if (rectBestReq == null) {
								rectBestReq = rectCur;
							} else {
								rectReqs.add(rectCur);
							}
						}
					}
				}
			}
			// Passing 1 as the size only signals that a tile was found, which makes
			// renderTileRects render it.
			boolean filled = renderTileRects(rectReqs, tileSetCand, workedTileSetCand, rectBestReq, rectBestReq == null ? 0 : 1);
			if (!filled) {
				tileContext.clearRequest();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	//////////////////////////////////////////////////// NODES /////////////////////////////////////////////////////////////////
	
	private boolean needBasicRender() {
		if (!viewState.isValidForRender())
			return false;
		int currentPageIndex = pdf.getPage();
		if (!basicGenerated(currentPageIndex))
			return true;
		else if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !renderedPdf.isInnerOfBasicZoom()) {
			;
		} else if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !renderedPdf.isEbookMode()) {
			; // only current page
		} else {
			if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
				if (pdf.isValidPage(currentPageIndex+2)) {
					if (!basicGenerated(currentPageIndex+2)) // next 2
						return true;
				} else if (pdf.hasNextPage() && !basicGenerated(currentPageIndex+1)) // next 1
					return true;
				// In double-page mode this backward check is not an else of the forward one, so a
				// missing page behind also triggers work when the page ahead is cached.
				if (pdf.isValidPage(currentPageIndex-2)) {
					if (!basicGenerated(currentPageIndex-2)) // prev 2
						return true;
				} else if (pdf.hasPrevPage() && !basicGenerated(currentPageIndex-1)) // prev 1
					return true;
			} else {
				if (pdf.hasNextPage() && !basicGenerated(currentPageIndex+1)) // next 1
					return true;
				else if (pdf.hasPrevPage() && !basicGenerated(currentPageIndex-1)) // prev 1
					return true;
			}
		}
		return false;
	}
	
	public boolean isProhibitPreRendering() {
		return prohibitPreRendering;
	}
	
	public boolean needTilesForCurrentPage() {
		return hasTileWork(mainTileContext);
	}
	
	@Override
	public boolean nowSwapRenderPage() {
		// True from the first swap request, through the 100 ms debounce, until the re-render in
		// the prepare thread finishes.
		return swapRenderThread != null || swapRenderKey != null;
	}
	
	@Override
	public boolean nowSwapRenderPage(int pageIndex, float zoom, boolean clearNativeManagedTile) {
		return RenderDataManagerDefault.cacheKey(pageIndex, zoom, clearNativeManagedTile).equals(swapRenderKey);
	}
	
	public boolean needPageSwapRender() {
		synchronized (pageSwapRenderRequests) {
			return pageSwapRenderRequests.size() > 0;
		}
	}
	
	/**
	 * Returns the first other-page context that has a pending request, or null.
	 */
	public RenderDataTileContext needTilesForOtherPage() {
		synchronized (otherTileContexts) {
			for (int n = 0; n < otherTileContexts.size(); n ++) {
				if (hasTileWork(otherTileContexts.get(n)))
					return otherTileContexts.get(n);
			}
			return null;
		}
	}
	
	public boolean hasImportantRenerRequest() {
		return needTilesForCurrentPage() || needBasicRender();
	}
	
	private boolean hasTileWork(RenderDataTileContext tileContext) {
		// No request means no work. At basic zoom, tile requests are ignored unless small-zoom
		// tile rendering is enabled.
		if (tileContext.getRequestSet() == null)
			return false;
		else if (renderedPdf.isInnerOfBasicZoom() && !LibConfiguration.USE_TILE_RENDERING_SMALL)
			return false;
		else
			return true;
	}
	
	//////////////////////////////////////////////////// PUBLIC METHODS FOR IMPLEMENTATION /////////////////////////////////////
	
	public void cancelGeneratingIf() {
		// Aborts only if the document reports a render in progress, whichever thread started it.
		if (pdf.isNowRendering()) {
			pdf.abortRenderingSL();
		}
	}
	
	@Override
	public void clearBasic() {
		if (LibLog.INFOLOG) LibLog.infoRender("CLEAR BASIC : " + LogUtil.getStackTraceString());
		// A basic render in progress is aborted first, so it does not put a page back after the
		// cache is emptied.
		boolean needCancel = false;
		synchronized (renderLock) {
			if (currentRenderSet != null && currentRenderSet.renderType == 1)
				needCancel = true;
		}
		if (needCancel)
			cancelGeneratingIf();
		if (AssignChecker.isAssigned(basicCache)) {
			// Iterating a synchronized map's values requires holding its lock. A set stored under
			// two paired keys is simply cleared twice.
			synchronized (basicCache) {
				for (RenderDataSet ittSet : basicCache.values()) {
					ittSet.clearParts();
				}
			}
		}
		basicCache.clear();
	}
	
	public void clearBasicCacheExceptCurrent() {
		// The current page's set is removed first so the loop skips it even where it is also
		// stored under a paired key. putBasic then stores it again, with its partner.
		RenderDataSet saveSet = basicCache.remove(pdf.getPage());
		for (RenderDataSet ittSet : basicCache.values())
			if (ittSet != saveSet)
				ittSet.clearParts();
		basicCache.clear();
		this.putBasic(pdf.getPage(), saveSet);
	}
	
	public void clearTiles(boolean removeNative) {
		disposeTiles();
		// The native store is cleared only for the document's current zoom, and only while it is
		// open.
		if (LibConfiguration.USE_NRDS && removeNative && pdf.isOpened())
			pdf.nrdsClearTileRenderDataSL(pdf.getZoom());
	}
	
	@Override
	public void forceClearAllRenderData(boolean removeNative) {
		// Aborts first so no render in progress adds data back after the clear.
		cancelGeneratingIf();
		clearBasic();
		clearTiles(removeNative);
	}
	
	@Override
	public RenderDataSet getTilesAsyncForCurrentPage(int pageIndex, float scale, Rect rectStart, Point tileSize, Point tileStart) {
		// For the current page the call may abort an unrelated render in progress and may take
		// over tiles already worked for this page in an other-page context.
		RenderDataSet tileSet = requestTileSet(mainTileContext, pageIndex, scale, rectStart, tileSize, tileStart, true, true);
		return tileSet;
	}
	
	@Override
	public RenderDataSet getTilesAsyncForOtherPage(int pageIndex, float scale, Rect rectStart, Point tileSize, Point tileStart) {
		// Only one other-page context is ever used; it is created on first use. Requests here
		// never abort a render and never swap contexts.
		if (!LibConfiguration.OTHERPAGE_TILEWORK)
			return null;
		RenderDataTileContext otherTileContext;
		synchronized (otherTileContexts) {
			if (AssignChecker.isEmpty(otherTileContexts)) {
				otherTileContext = new RenderDataTileContext();
				otherTileContexts.add(otherTileContext);
			} else {
				otherTileContext = otherTileContexts.get(0);
			}
		}
		RenderDataSet tileSet = requestTileSet(otherTileContext, pageIndex, scale, rectStart, tileSize, tileStart, false, false);
		return tileSet;
	}
	
	@Override
	public void onClose(PDFEvent event) {
		// After dropping all data and requests, waits at most 5 s for the prepare thread to be
		// idle or to have started a new pass, aborting rendering every 100 ms. It then waits at
		// most 5 s for the recycle thread in the same way.
		LibLog.infoClose(pdf.getUnsafeUidForOpenTime(), "RenderDataManagerDefault - onClose START");
		clearBasic();
		clearTiles(true);
		disposeTilesRequest();
		// wait until the prepare thread is idle or has passed its loop
		long mark = prepareTick, startTime = System.currentTimeMillis();
		while (true) {
			if (prepareWaiting || mark != prepareTick)
				break;
			else if (System.currentTimeMillis() - startTime >= 5000) {
				break;
			} else {
				try {
					cancelGeneratingIf();
					Thread.sleep(10 * 10);
				} catch (Exception ee) { LogUtil.e(ee); }
			}
		}
		// same for the recycle thread
		mark = recycleTick;
		startTime = System.currentTimeMillis();
		while (true) {
			if (recycleWaiting || mark != recycleTick)
				break;
			else if (System.currentTimeMillis() - startTime >= 5000) {
				break;
			} else {
				try {
					Thread.sleep(10 * 10);
				} catch (Exception ee) { LogUtil.e(ee); }
			}
		}
		LibLog.infoClose(pdf.getUnsafeUidForOpenTime(), "RenderDataManagerDefault - onClose END");
	}
	
	@Override
	public void onOpen(PDFEvent event) {
		// A newly opened document starts with no basic pages and no queued swap re-renders.
		clearBasic();
		synchronized (pageSwapRenderRequests) {
			pageSwapRenderRequests.clear();
		}
	}
	@Override
	public void onPDFReady(PDFEvent event) { ; }
	@Override
	public void onStatusChanging(PDFEvent event) { ; }
	@Override
	public void onStatusChanged(PDFEvent event) {
		// On a page change, only the basic sets of the new page and its neighbours are kept: ±1 in
		// single-page mode, ±2 in double-page mode. Example: a change to page 7 in single mode
		// keeps 7, 8 and 6.
		if (event.pageEvented) {
			if (!pdf.isValidPage(event.page)) {
				return;
			}
			int samePaperPageIndex1 = event.page;
			RenderDataSet resultDataSet1 = basicCache.remove(samePaperPageIndex1);
			int samePaperPageIndex2 = event.page + (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
			int samePaperPageIndex3 = event.page - (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
			RenderDataSet resultDataSet2 = basicCache.remove(samePaperPageIndex2);
			RenderDataSet resultDataSet3 = basicCache.remove(samePaperPageIndex3);
			// Paired keys that point at a kept set are also removed. Otherwise clearBasic below
			// would clear that set's parts through them.
			if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && AssignChecker.isAssigned(basicCache)) { // with same bitmap
				synchronized (basicCache) {
					List<Integer> removeKeys = new ArrayList<Integer>();
					for (Integer key : basicCache.keySet()) {
						RenderDataSet ittCacheSet = basicCache.get(key);
						if (ittCacheSet == resultDataSet1 || ittCacheSet == resultDataSet2 || ittCacheSet == resultDataSet3)
							removeKeys.add(key);
					}
					for (Integer key : removeKeys) {
						basicCache.remove(key);
					}
				}
			}
			// The kept sets are no longer in the map, so clearBasic empties only the sets being
			// dropped.
			this.clearBasic();
			// put three cache data
			if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !renderedPdf.isInnerOfBasicZoom()) {
				if (resultDataSet1 != null)
					resultDataSet1.clearParts();
				if (resultDataSet2 != null && pdf.hasNextPage()) // consider last page
					resultDataSet2.clearParts();
				if (resultDataSet3 != null && pdf.hasPrevPage()) // consider first page
					resultDataSet3.clearParts();
			} else {
				if (resultDataSet1 != null)
					putBasic(samePaperPageIndex1, resultDataSet1);
				if (resultDataSet2 != null && pdf.hasNextPage()) // consider last page
					putBasic(samePaperPageIndex2, resultDataSet2);
				if (resultDataSet3 != null && pdf.hasPrevPage()) // consider first page
					putBasic(samePaperPageIndex3, resultDataSet3);
			}
			// Wakes the prepare thread so it renders whatever the new page still lacks.
			synchronized (prepareLock) {
				try {
					prepareLock.notify(); // do another work related to this change
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	}
	
	@Override
	public void onMemoryLack(PDFEvent event) {
	}
	
	
	/**
	 * Drops pending tile requests but keeps the tiles already rendered.
	 */
	public void disposeTilesRequest() {
		mainTileContext.clearRequest();
		synchronized (otherTileContexts) {
			for (int n = 0; n < otherTileContexts.size(); n ++) { // avoid hidden iterator
				otherTileContexts.get(n).clearRequest();
			}
		}
	}
	
	/**
	 * Drops both pending requests and rendered tiles in every context. The native store is left
	 * alone.
	 */
	public void disposeTiles() {
		mainTileContext.clearRequest();
		mainTileContext.clearWorked();
		synchronized (otherTileContexts) {
			for (int n = 0; n < otherTileContexts.size(); n ++) { // avoid hidden iterator
				RenderDataTileContext otherTileContext = otherTileContexts.get(n);
				otherTileContext.clearRequest();
				otherTileContext.clearWorked();
			}
		}
		
	}

	@Override
	public RenderDataSet getBasicIfExists(int pageIndex) {
		return basicCache.get(pageIndex);
	}
	
	@Override
	public RenderDataSet getLowQualityBasicIfExists(int pageIndex) {
		// Always null: no low-quality basic renders are kept.
		return null;
	}

	/**
	 * Returns the cached set or null, never waiting. On a miss it records the page for the prepare
	 * thread. If fitContains is set and a different render is running, that render is aborted; the
	 * prepare thread then continues into its next pass, so no notify is needed. Otherwise the idle
	 * thread is notified.
	 */
	@Override
	public RenderDataSet getBasicAsync(int pageIndex, boolean fitContains) {
		synchronized (basicLock) {
			if (!pdf.isOpened() || !pdf.isNearPage(pageIndex))
				return null;
			RenderDataSet basicSet = basicCache.get(pageIndex);
			if (basicSet != null)
				return basicSet;
			if (zoomService.isActivated())
				return null;
			pendingBasicPage = pageIndex;
			boolean needCancel = false;
			synchronized (renderLock) {
				if (currentRenderSet != null && fitContains && !(currentRenderSet.renderType == 1 && currentRenderSet.page == pageIndex && currentRenderSet.zoom == renderedPdf.getBasicZoom(pageIndex)))
					needCancel = true;
			}
			if (needCancel)
				cancelGeneratingIf();
			else
				synchronized (prepareLock) {
					try {
						prepareLock.notify();
					} catch (Exception e) {}
				}
			return null;
		}
	}

	@Override
	public RenderDataSet getBasicAsyncAndDisposeTilesIf(int pageIndex) {
		// Tiles are always disposed, even when null is returned because the document is closed,
		// the zoom is past basic or the page is not near.
		synchronized (basicLock) {
			// reset new tile
			disposeTiles();
			// check dispose
			if (!pdf.isOpened() || !renderedPdf.isInnerOfBasicZoom() || !pdf.isNearPage(pageIndex))
				return null;
			RenderDataSet basicSet = getBasicAsync(pageIndex, true); // try load
			return basicSet != null ? basicSet : null;
		}
	}
	
	
	@Override
	public RenderDataSet getBasicSyncAndDisposeTilesIf(int pageIndex) {
		// Blocks, polling every 10 ms, until the page's basic render is cached. While
		// basicSyncWaiting is set, tile requests do not abort a basic render. Every exit resets
		// the flag.
		synchronized (basicLock) {
			basicSyncWaiting = true;
			disposeTiles();
			// wait until loaded
			while (pdf.isOpened() && renderedPdf.isInnerOfBasicZoom() && pdf.isNearPage(pageIndex)) {
				// When only the current page's basic render is cached outside ebook mode, waiting
				// for another page would never end, so it returns null.
				if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !renderedPdf.isEbookMode() && pdf.getPage() != pageIndex) {
					basicSyncWaiting = false;
					return null; // only current page
				}
				RenderDataSet basicSet = getBasicAsync(pageIndex, true); // try load
				if (basicSet != null) {
					basicSyncWaiting = false;
					return basicSet;
				} else if (!renderedPdf.isInnerOfBasicZoom()) {
					basicSyncWaiting = false;
					return null;
				} else if (zoomService.isActivated()) {
					basicSyncWaiting = false;
					return null;
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			basicSyncWaiting = false;
			return null;
		}
	}

	@Override
	public RenderDataSet lookupTilesIfExists(int pageIndex) {
		// Looks at the main worked set first, then at the other-page contexts. Only the page is
		// compared, not the zoom.
		RenderDataSet tileSetCand = mainTileContext.getWorkedSet();
		if (tileSetCand != null && tileSetCand.page == pageIndex)
			return tileSetCand;
		if (LibConfiguration.OTHERPAGE_TILEWORK) {
			synchronized (otherTileContexts) {
				for (int n = 0; n < otherTileContexts.size(); n ++) {
					RenderDataTileContext otherTileContext = otherTileContexts.get(n);
					RenderDataSet otherTileSetCand = otherTileContext.getWorkedSet();
					if (otherTileSetCand != null && otherTileSetCand.page == pageIndex)
						return otherTileSetCand;
				}
			}
		}
		return null;
	}


	@Override
	public void requestSwapRenderPage(int page, float zoom, boolean clearNativeManagedTile) {
		// An existing request for the same page and zoom is removed and then added again at the
		// tail, so each pair is queued once. Its flag becomes old OR new: differing flags give
		// true, equal flags stay as they were.
		synchronized (pageSwapRenderRequests) {
			// search and remove old request and mark native clear
			PageSwapRenderRequest reqExistingOnListLongWay = null;
			for (int n = pageSwapRenderRequests.size() - 1; n >= 0; n--) {
				PageSwapRenderRequest req = pageSwapRenderRequests.get(n);
				if (req.page == page && req.zoom == zoom) {
					pageSwapRenderRequests.remove(req);
					req.clearNativeManagedTile = req.clearNativeManagedTile != clearNativeManagedTile ? true : req.clearNativeManagedTile;
					reqExistingOnListLongWay = req;
				}
			}
			if (reqExistingOnListLongWay == null) {
				reqExistingOnListLongWay = new PageSwapRenderRequest();
				reqExistingOnListLongWay.page = page;
				reqExistingOnListLongWay.zoom = zoom;
				reqExistingOnListLongWay.clearNativeManagedTile = clearNativeManagedTile;
			}
			// add to last
			pageSwapRenderRequests.addLast(reqExistingOnListLongWay);
		}
		// Debounce: the prepare thread is woken 100 ms after the latest request, so a burst of
		// requests is handled in one wake-up.
		swapRequestTime = System.currentTimeMillis() + 100;
		if (swapRenderThread == null) {
			swapRenderThread = new Thread() { public final void run() {
				while (System.currentTimeMillis() < swapRequestTime)
					ThreadUtil.sleepQuietly(100);
				synchronized (prepareLock) {
					try {
						prepareLock.notify();
					} catch (Exception e) {}
				}
				swapRenderThread = null;
			}};
			swapRenderThread.start();
		}
	}

	@Override
	public float getReservedZoom() {
		return reservedZoom;
	}
	
	@Override
	public void onZoomActivated(ZoomEvent event) {
		// When zooming past basic zoom with basic renders kept out of memory, all basic sets
		// except the current page's are dropped. During an active zoom past basic zoom, pending
		// tile work is dropped and rendering aborted.
		if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !renderedPdf.isInnerOfBasicZoom())
			clearBasicCacheExceptCurrent();
		if (zoomService.isActivated() && !renderedPdf.isInnerOfBasicZoom()) {
			disposeTilesRequest();
			cancelGeneratingIf();
		}
	}
	
	@Override
	public void onBeforeZoomEnd(ZoomEvent event) { ; }

	@Override
	public void onZoomEnd(ZoomEvent event) {
		// Nothing happens if the document's zoom already equals the end zoom. Otherwise, ending at
		// or below basic zoom drops the in-memory tiles but keeps the native store.
		if (pdf.getZoom() == event.endZoom) {
			return;
		} else if (renderedPdf.getBasicZoom() >= event.endZoom) {
			clearTiles(false);
		}
	}

	@Override
	public void setReservedZoom(float zoom) {
		this.reservedZoom = zoom;
	}

	@Override
	public void setProhibitPreRendering(boolean prohibitPreRendering) {
		this.prohibitPreRendering = prohibitPreRendering;
	}
	
	@Override
	public boolean isRenderWorkProcessing() {
		// At basic zoom, work is pending while the current page has no basic render. Past basic
		// zoom, it is pending while a current-page tile request is queued.
		if (renderedPdf.isInnerOfBasicZoom()) {
			if (!basicGenerated(pdf.getPage()))
				return true;
			else
				return false;
		} else {
			boolean needFill = needTilesForCurrentPage();
			if (needFill) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public void serviceInitStart() {
		// Registers for document and zoom events, then starts both daemon threads. Their running
		// flags are set before start() so the loops begin running.
		this.pdf.addListener(this);
		this.zoomService.addListener(this);
		// working threads
		this.prepareRunning = true;
		prepareThread = new PrepareThread();
		prepareThread.setDaemon(true);
		prepareThread.start();
		this.recycleRunning = true;
		recycleThread = new RecycleThread();
		recycleThread.setDaemon(true);
		recycleThread.start();
	}
	
	@Override
	public void serviceDisposeEnd() {
		// Stops listening and clears both running flags. No lock is notified, so each thread ends
		// after its current wait of up to THREAD_WAIT_TERM. It is joined only when configured.
		this.pdf.removeListener(this);
		this.zoomService.removeListener(this);
		this.prepareRunning = false;
		if (LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE)
			ThreadUtil.joinQuietly(prepareThread);
		prepareThread = null;
		this.recycleRunning = false;
		if (LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE)
			ThreadUtil.joinQuietly(recycleThread);
		recycleThread = null;
	}




}
