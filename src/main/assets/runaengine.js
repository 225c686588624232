/*
 * Page script of the EPUB reader engine. BDBePubHeadMaker puts it into every page it builds; the
 * Java side calls the bdb_* and change* functions and RunaEngine.HtmlCtrl through
 * "javascript:" URLs, and the script answers through the "android" bridge (BDBePubScriptHelper).
 *
 * The page shows one spine item in #runaengine_content inside #runaengine_columns_Layout. In paged
 * mode the layout is cut into CSS columns one page wide and a page is shown by scrolling the
 * document sideways; in scroll mode the content runs down and a page is one view height.
 * Positions are CFI-like paths from #runaengine_content ("/4/2/1:12": even steps are element
 * children, odd steps the text between them, then the character offset). Rectangles sent to Java
 * are in device pixels of the document (CSS pixels times the scale Java gives).
 */
var RunaEngine = {};
var R = {
  w: 0, h: 0, scale: 1, spine: -1, scroll: false, page: 1, total: 1,
  sel: null, selFront: false, ttsList: [], tts: -1, media: [], hl: {}
};

function bdb_root() { return document.getElementById('runaengine_content') || document.body; }

// JSON for the bridge: Java turns every \" into " before parsing, so quotes and backslashes
// inside strings are sent as \u0022 and \u005c instead.
function bdb_json(o) {
  return JSON.stringify(o).replace(/\\(.)/g, function (m, c) { return c === '"' ? '\\u0022' : c === '\\' ? '\\u005c' : m; });
}

function bdb_pageWidth() { return R.w > 0 ? R.w : window.innerWidth; }
function bdb_pageHeight() { return R.h > 0 ? R.h : window.innerHeight; }

function bdb_countPages() {
  var layout = document.getElementById('runaengine_columns_Layout') || document.body;
  var n;
  if (R.scroll) {
    n = Math.ceil(Math.max(document.body.scrollHeight, layout.scrollHeight) / bdb_pageHeight());
  } else {
    n = Math.ceil(Math.max(document.body.scrollWidth, layout.scrollWidth) / bdb_pageWidth());
  }
  R.total = Math.max(1, n || 1);
  return R.total;
}

// ---- positions

function bdb_cfiOf(node, offset) {
  var root = bdb_root(), steps = [], o = offset || 0;
  if (!node) return '';
  if (node.nodeType === 3) {
    var k = 0, p = node.previousSibling;
    while (p && p.nodeType !== 1) { if (p.nodeType === 3) o += p.length; p = p.previousSibling; }
    for (p = node.previousSibling; p; p = p.previousSibling) if (p.nodeType === 1) k++;
    steps.unshift(2 * k + 1);
    node = node.parentNode;
  } else {
    o = -1;
  }
  while (node && node !== root) {
    var i = 0;
    for (var q = node.previousElementSibling; q; q = q.previousElementSibling) i++;
    steps.unshift(2 * (i + 1));
    node = node.parentNode;
  }
  if (!node) return '';
  return '/' + steps.join('/') + (o >= 0 ? ':' + o : '');
}

function bdb_nodeOf(cfi) {
  var root = bdb_root(), node = root, offset = 0;
  if (!cfi) return { node: root, offset: 0 };
  var m = String(cfi).replace(/^epubcfi\(|\)$/g, '').split(':');
  if (m.length > 1) offset = parseInt(m[1], 10) || 0;
  var steps = m[0].split('/');
  for (var s = 0; s < steps.length; s++) {
    if (steps[s] === '') continue;
    var n = parseInt(steps[s], 10);
    if (isNaN(n)) break;
    if (n % 2 === 0) {
      var c = node.children[n / 2 - 1];
      if (!c) break;
      node = c;
    } else {
      var slot = (n - 1) / 2, k = 0, t = null;
      for (var ch = node.firstChild; ch; ch = ch.nextSibling) {
        if (ch.nodeType === 1) { if (k === slot) break; k++; continue; }
        if (k === slot && ch.nodeType === 3) {
          if (offset <= ch.length || !t) { t = ch; if (offset <= ch.length) break; }
          offset -= ch.length; t = null;
        }
      }
      if (t) return { node: t, offset: Math.min(offset, t.length) };
      return { node: node, offset: 0 };
    }
  }
  return { node: node, offset: node.nodeType === 3 ? Math.min(offset, node.length) : 0 };
}

function bdb_xpathOf(node) {
  var parts = [];
  if (node && node.nodeType === 3) {
    var i = 1;
    for (var p = node.previousSibling; p; p = p.previousSibling) if (p.nodeType === 3) i++;
    parts.unshift(i > 1 ? 'text()[' + i + ']' : 'text()');
    node = node.parentNode;
  }
  while (node && node.nodeType === 1) {
    var j = 1, name = node.nodeName.toUpperCase();
    for (var q = node.previousElementSibling; q; q = q.previousElementSibling) if (q.nodeName.toUpperCase() === name) j++;
    parts.unshift(j > 1 ? name + '[' + j + ']' : name);
    node = node.parentNode;
  }
  return '/' + parts.join('/');
}

function bdb_nodeOfXPath(xpath) {
  try {
    var r = document.evaluate(xpath, document, null, XPathResult.FIRST_ORDERED_NODE_TYPE, null);
    return r.singleNodeValue;
  } catch (e) {
    return null;
  }
}

function bdb_rangeOf(a, b) {
  var r = document.createRange();
  try {
    r.setStart(a.node, a.offset);
    r.setEnd(b.node, b.offset);
  } catch (e) {
    r.selectNodeContents(a.node);
  }
  return r;
}

function bdb_pageOfRect(rect) {
  if (!rect) return 1;
  var p = R.scroll ? Math.floor((rect.top + window.scrollY) / bdb_pageHeight())
                   : Math.floor((rect.left + window.scrollX) / bdb_pageWidth());
  return Math.max(1, Math.min(R.total, p + 1));
}

function bdb_pageOfNode(node, offset) {
  var r = document.createRange();
  try {
    if (node.nodeType === 3) { r.setStart(node, offset || 0); r.setEnd(node, Math.min(node.length, (offset || 0) + 1)); }
    else r.selectNode(node);
  } catch (e) { return 1; }
  var rects = r.getClientRects();
  return bdb_pageOfRect(rects.length ? rects[0] : r.getBoundingClientRect());
}

function bdb_positions(range) {
  var out = [], rects = range.getClientRects();
  for (var i = 0; i < rects.length; i++) {
    var c = rects[i];
    if (c.width < 1 || c.height < 1) continue;
    out.push({
      left: Math.round((c.left + window.scrollX) * R.scale), top: Math.round((c.top + window.scrollY) * R.scale),
      width: Math.round(c.width * R.scale), height: Math.round(c.height * R.scale), pageNo: bdb_pageOfRect(c)
    });
  }
  return out;
}

// First text of the page shown: its CFI, XPath and offset.
function bdb_firstVisible() {
  var x0 = R.scroll ? 0 : (R.page - 1) * bdb_pageWidth(), y0 = R.scroll ? (R.page - 1) * bdb_pageHeight() : 0;
  var walker = document.createTreeWalker(bdb_root(), NodeFilter.SHOW_TEXT, null, false), t;
  while ((t = walker.nextNode())) {
    if (!/\S/.test(t.data)) continue;
    var r = document.createRange();
    r.selectNodeContents(t);
    var rects = r.getClientRects();
    for (var i = 0; i < rects.length; i++) {
      var c = rects[i];
      if (R.scroll ? c.top + window.scrollY + c.height > y0 + 1 : c.left + window.scrollX + c.width > x0 + 1) {
        return { node: t, offset: bdb_offsetOnPage(t, x0, y0) };
      }
    }
  }
  return { node: bdb_root(), offset: 0 };
}

// First character of a text node that lies on the page starting at (x0, y0); a paragraph may
// begin on the page before.
function bdb_offsetOnPage(t, x0, y0) {
  var lo = 0, hi = Math.max(0, t.length - 1), r = document.createRange();
  while (lo < hi) {
    var mid = (lo + hi) >> 1;
    r.setStart(t, mid);
    r.setEnd(t, mid + 1);
    var c = r.getBoundingClientRect();
    if (R.scroll ? c.top + window.scrollY + c.height > y0 + 1 : c.left + window.scrollX + c.width > x0 + 1) hi = mid;
    else lo = mid + 1;
  }
  return lo;
}

function bdb_report() {
  var v = bdb_firstVisible();
  android.gotoCurrntPage(R.page);
  android.getCurrentPageResult(R.page, bdb_cfiOf(v.node, v.offset), bdb_xpathOf(v.node), v.offset);
}

function bdb_moveTo(page) {
  bdb_countPages();
  R.page = Math.max(1, Math.min(R.total, page | 0));
  if (R.scroll) window.scrollTo(0, (R.page - 1) * bdb_pageHeight());
  else window.scrollTo((R.page - 1) * bdb_pageWidth(), 0);
  bdb_report();
}

// ---- start

function bdb_page_init(w, h, usePaging, orientation, spineIndex, scale, tocPageList, annotationJson,
                       pageType, baseAnchorType, initCfi, xpathOffset, needCal, scrollMode, margin) {
  R.w = w; R.h = h; R.scale = scale || 1; R.spine = spineIndex; R.scroll = !!scrollMode; R.page = 1;
  bdb_countPages();
  var tocs = [], anchors = [], media = [], i;
  if (tocPageList) {
    var list = String(tocPageList).split(';');
    for (i = 0; i < list.length; i++) {
      var pair = list[i].split('|'), el = pair.length > 1 ? document.getElementById(pair[1]) : null;
      if (el) tocs.push({ id: parseInt(pair[0], 10), page: bdb_pageOfNode(el, 0) });
    }
  }
  if (needCal) {
    var links = bdb_root().querySelectorAll('a[href][id]');
    for (i = 0; i < links.length; i++) {
      anchors.push({ id: links[i].id, href: links[i].getAttribute('href'), text: (links[i].textContent || '').trim() });
    }
  }
  var els = bdb_root().querySelectorAll('audio, video');
  R.media = [];
  for (i = 0; i < els.length; i++) {
    var src = els[i].currentSrc || els[i].src || (els[i].querySelector('source') || {}).src || '';
    R.media.push(els[i]);
    media.push({ index: i, type: els[i].nodeName.toLowerCase(), src: decodeURI(src.replace(/^file:\/\//, '')), cfi: bdb_cfiOf(els[i], 0) });
    bdb_watchMedia(els[i], i);
  }
  R.hl = {};
  var result = [{ total: String(R.total) }, { tocs: tocs }, { annos: bdb_placeAnnotations(annotationJson) },
                { multimedia: media }, { anchors: anchors }];
  // Only a position given by XPath (initCfi) is converted; the result decides how Java moves.
  if (initCfi) {
    var n = bdb_nodeOfXPath(initCfi);
    result.push(n ? { xpathtocfi: '0', cfi: bdb_cfiOf(n, n.nodeType === 3 ? Math.min(xpathOffset || 0, n.length) : 0) }
                  : { xpathtocfi: '-1', cfi: '' });
  }
  android.InitResult(bdb_json(result));
}

// ---- annotations

function bdb_parseList(s) {
  if (!s) return [];
  try { return (new Function('return ' + s + ';'))() || []; } catch (e) { return []; }
}

function bdb_placeAnnotations(json) {
  var list = bdb_parseList(json), out = [];
  for (var i = 0; i < list.length; i++) {
    var a = list[i], start, end, res = 0;
    if (String(a.ver) === '0') {
      var sn = bdb_nodeOfXPath(a.startxpath), en = bdb_nodeOfXPath(a.endxpath);
      if (!sn || !en) { out.push({ id: a.id, res: -1 }); continue; }
      start = { node: sn, offset: Math.min(parseInt(a.startoffset, 10) || 0, sn.nodeType === 3 ? sn.length : 0) };
      end = { node: en, offset: Math.min(parseInt(a.endoffset, 10) || 0, en.nodeType === 3 ? en.length : 0) };
    } else {
      start = bdb_nodeOf(a.start);
      end = bdb_nodeOf(a.end || a.start);
    }
    var range = bdb_rangeOf(start, end);
    R.hl[a.id] = range;
    out.push({
      id: a.id, res: res, start: bdb_cfiOf(start.node, start.offset), end: bdb_cfiOf(end.node, end.offset),
      text: range.toString().substring(0, 100) || bdb_textFrom(start, 100), page: bdb_pageOfNode(start.node, start.offset),
      positions: bdb_positions(range)
    });
  }
  return out;
}

function bdb_recal_annotation(json) {
  android.RecalAnnotationResult(bdb_json([{ annos: bdb_placeAnnotations(json) }]));
}

function bdb_add_highlight(id, start, end, color) {
  var range = bdb_rangeOf(bdb_nodeOf(start), bdb_nodeOf(end));
  R.hl[id] = range;
  android.CreateHighLightResult(bdb_json({ id: id, res: 0, color: color, positions: bdb_positions(range) }));
}

function bdb_remove_highlight(id) {
  delete R.hl[id];
  android.DeleteHighLightResult(R.spine, id);
}

function bdb_textFrom(pos, max) {
  var walker = document.createTreeWalker(bdb_root(), NodeFilter.SHOW_TEXT, null, false), t, s = '', started = false;
  while ((t = walker.nextNode()) && s.length < max) {
    if (t === pos.node) { started = true; s += t.data.substring(pos.offset); continue; }
    if (started || pos.node.nodeType !== 3) { started = true; s += t.data; }
  }
  return s.replace(/\s+/g, ' ').trim().substring(0, max);
}

function bdb_getBookmarkInfo(next) {
  var v = bdb_firstVisible(), cfi = bdb_cfiOf(v.node, v.offset);
  android.getBookmarkInfoResult(R.spine, cfi, bdb_textFrom(v, 50), R.page, '');
}

// ---- paging

function bdb_GotoPage(n) { bdb_moveTo(n); }
function bdb_GotoNextPage() { bdb_moveTo(R.page + 1); }
function bdb_GotoPrevPage() { bdb_moveTo(R.page - 1); }
function bdb_GotoFirstPage() { bdb_moveTo(1); }
function bdb_GotoLastPage() { bdb_moveTo(bdb_countPages()); }

function bdb_GotoPageByCfi(cfi) {
  var p = bdb_nodeOf(cfi);
  bdb_moveTo(bdb_pageOfNode(p.node, p.offset));
}

function bdb_GotoPageByAnchor(id) {
  var el = id ? document.getElementById(id) : null;
  bdb_moveTo(el ? bdb_pageOfNode(el, 0) : 1);
}

function bdb_GotoPageByXPath(xpath, offset) {
  var n = bdb_nodeOfXPath(xpath);
  bdb_moveTo(n ? bdb_pageOfNode(n, offset) : 1);
}

function bdb_GetCurrentPageInfo(next) {
  if (R.scroll) R.page = Math.max(1, Math.floor(window.scrollY / bdb_pageHeight()) + 1);
  var v = bdb_firstVisible();
  android.getCurrentPageInfoResult(bdb_cfiOf(v.node, v.offset), bdb_xpathOf(v.node), v.offset);
}

function bdb_getPageNoByCfi(cfi, win) {
  var p = bdb_nodeOf(cfi);
  android.getPageNoByCfiResult(win, bdb_pageOfNode(p.node, p.offset));
}

function bdb_getPageNoByAnchor(id, win) {
  var el = document.getElementById(id);
  android.bdb_getPageNoByAnchorResult(win, el ? bdb_pageOfNode(el, 0) : 1);
}

// A swipe over something that scrolls by itself sideways is left to it.
function bdb_onFlingCheck(x, y, flag) {
  var el = document.elementFromPoint(x / R.scale, y / R.scale), cancel = false;
  for (; el && el !== document.body; el = el.parentElement) {
    if (el.scrollWidth > el.clientWidth + 1 && /(auto|scroll)/.test(getComputedStyle(el).overflowX)) { cancel = true; break; }
  }
  android.OnFlingMoveCheckResult(cancel, flag);
}

function bdb_hittest(x, y) {
  var el = document.elementFromPoint(x / R.scale, y / R.scale);
  for (; el && el !== document.body; el = el.parentElement) {
    if (el.nodeName.toUpperCase() === 'A' && el.getAttribute('href')) {
      android.GetHitTestResult(true, x, y, 'A', el.getAttribute('href'));
      return;
    }
  }
  android.GetHitTestResult(false, x, y, '', '');
}

function bdb_getimginfo(x, y) {
  var el = document.elementFromPoint(x / R.scale, y / R.scale), src = '';
  if (el && el.nodeName.toUpperCase() === 'IMG') src = decodeURI((el.currentSrc || el.src || '').replace(/^file:\/\//, ''));
  android.GetHrefInfoResult(src, x, y);
}

function bdb_getParagraphByCfi(cfi, win) {
  var n = bdb_nodeOf(cfi).node;
  while (n && n.nodeType === 3) n = n.parentNode;
  while (n && n !== bdb_root() && getComputedStyle(n).display === 'inline') n = n.parentElement;
  android.bdb_getParagraphByCfiResult(n ? (n.textContent || '').replace(/\s+/g, ' ').trim() : '');
}

// ---- selection

function bdb_caret(x, y) {
  var cx = x / R.scale, cy = y / R.scale, r = null;
  if (document.caretRangeFromPoint) r = document.caretRangeFromPoint(cx, cy);
  if (!r) return null;
  return { node: r.startContainer, offset: r.startOffset };
}

function bdb_selectionJson(range, id, color) {
  return bdb_json({ id: id, color: color || '', sentence: range.toString(), positions: bdb_positions(range) });
}

function bdb_showSelection() {
  if (R.sel) android.CreateSelectionResult(bdb_selectionJson(R.sel, 'bdb_selection', ''));
}

function bdb_sendSelection() {
  var r = R.sel;
  if (!r || r.collapsed) return;
  var rects = r.getClientRects(), last = rects.length ? rects[rects.length - 1] : r.getBoundingClientRect();
  android.SetSelectionData(bdb_cfiOf(r.startContainer, r.startOffset), bdb_cfiOf(r.endContainer, r.endOffset),
    bdb_xpathOf(r.startContainer), r.startOffset, bdb_xpathOf(r.endContainer), r.endOffset, r.toString(),
    Math.round(last.left * R.scale), Math.round((last.top + window.scrollY) * R.scale),
    Math.round(last.width * R.scale), Math.round(last.height * R.scale), true);
}

function bdb_selection_start(x, y, useEndHandleH) {
  var c = bdb_caret(x, y);
  if (!c || c.node.nodeType !== 3) return;
  var s = c.offset, e = c.offset, t = c.node.data;
  while (s > 0 && /\S/.test(t.charAt(s - 1))) s--;
  while (e < t.length && /\S/.test(t.charAt(e))) e++;
  if (e === s) e = Math.min(t.length, s + 1);
  R.sel = document.createRange();
  R.sel.setStart(c.node, s);
  R.sel.setEnd(c.node, e);
  android.SetSelectionStart();
  bdb_showSelection();
  bdb_sendSelection();
}

function bdb_moveSelection(x, y, front) {
  var c = bdb_caret(x, y);
  if (!R.sel || !c) return;
  var r = R.sel.cloneRange();
  try {
    if (front) r.setStart(c.node, c.offset); else r.setEnd(c.node, c.offset);
  } catch (e) { return; }
  if (!r.collapsed) R.sel = r;
  bdb_showSelection();
}

function bdb_selection_start_front(x, y, front) { R.selFront = true; bdb_moveSelection(x, y, true); }
function bdb_selection_start_back(x, y, front) { R.selFront = false; bdb_moveSelection(x, y, false); }
function bdb_selection_move_front(x, y, front) { bdb_moveSelection(x, y, true); }
function bdb_selection_move(x, y, front) { bdb_moveSelection(x, y, R.selFront); }
function bdb_selection_move_continuously(value) { R.selFront = false; }

function bdb_selection_end(x, y, isScrollEnd, useEndHandleH) {
  bdb_moveSelection(x, y, R.selFront);
  bdb_sendSelection();
}

function bdb_selection_del() { R.sel = null; }

function bdb_get_search_selection(second, text, cfi, id) {
  var a = bdb_nodeOf(cfi), range = document.createRange();
  try {
    range.setStart(a.node, a.offset);
    range.setEnd(a.node, Math.min(a.node.length || 0, a.offset + String(text).length));
  } catch (e) { range.selectNodeContents(a.node); }
  bdb_moveTo(bdb_pageOfNode(a.node, a.offset));
  android.CreateSearchSelectionResult(bdb_json({ id: id, color: '', positions: bdb_positions(range) }));
}

// ---- search

function bdb_search(keyword) {
  var out = [], key = String(keyword).toLowerCase();
  if (key) {
    var walker = document.createTreeWalker(bdb_root(), NodeFilter.SHOW_TEXT, null, false), t;
    while ((t = walker.nextNode())) {
      var data = t.data, low = data.toLowerCase(), i = low.indexOf(key);
      while (i >= 0) {
        out.push({
          start: bdb_cfiOf(t, i), end: bdb_cfiOf(t, i + key.length), page: bdb_pageOfNode(t, i),
          text: data.substring(Math.max(0, i - 20), Math.min(data.length, i + key.length + 20)).replace(/\s+/g, ' ')
        });
        i = low.indexOf(key, i + key.length);
      }
    }
  }
  android.KeywordSearchResult(bdb_json(out));
}

// ---- read aloud

function bdb_tts_build() {
  var list = [], walker = document.createTreeWalker(bdb_root(), NodeFilter.SHOW_TEXT, null, false), t;
  while ((t = walker.nextNode())) {
    var re = /[^.!?\u3002\n]+[.!?\u3002]*[\s\u201d"']*/g, m;
    while ((m = re.exec(t.data))) {
      if (!/\S/.test(m[0])) continue;
      var r = document.createRange();
      r.setStart(t, m.index);
      r.setEnd(t, m.index + m[0].length);
      list.push(r);
    }
  }
  R.ttsList = list;
  return list;
}

function bdb_tts_indexAt(pos) {
  for (var i = 0; i < R.ttsList.length; i++) {
    var r = R.ttsList[i];
    if (r.comparePoint(pos.node, pos.offset) <= 0) return i;
  }
  return -1;
}

function bdb_tts_init(forward) {
  bdb_tts_build();
  var first = bdb_tts_indexAt(bdb_firstVisible());
  if (first > 0) R.ttsList = R.ttsList.slice(first);
  android.GetTTSInitResult(R.ttsList.length);
}

function bdb_tts_initWithCfi(forward, cfi, color) {
  bdb_tts_build();
  var i = bdb_tts_indexAt(cfi ? bdb_nodeOf(cfi) : bdb_firstVisible());
  android.GetTTSInitWithCfiResult(i, R.ttsList.length);
}

function bdb_tts_initSpine(cfi) { bdb_tts_initWithCfi(true, cfi, ''); }

function bdb_tts_send(i, color) {
  var r = R.ttsList[i];
  if (!r) return;
  var rects = r.getClientRects(), page = bdb_pageOfRect(rects.length ? rects[0] : null);
  if (page !== R.page && !R.scroll) bdb_moveTo(page);
  android.GetTTSSentenceResult(bdb_json({ sentence: r.toString(), id: 'bdb_tts_selection', color: color || '', positions: bdb_positions(r) }));
}

function bdb_tts_getSentence(i, color) { R.tts = i; bdb_tts_send(i, color); }

function bdb_tts_getSentenceWithCfi(cfi, color) {
  if (!R.ttsList.length) bdb_tts_build();
  var i = Math.max(0, bdb_tts_indexAt(bdb_nodeOf(cfi)));
  R.tts = i;
  bdb_tts_send(i, color);
}

function bdb_tts_end() { R.ttsList = []; R.tts = -1; }

// ---- media

function bdb_watchMedia(el, i) {
  el.addEventListener('play', function () { android.OnStart(String(i)); });
  el.addEventListener('pause', function () { if (!el.ended) android.OnPauseed(String(i)); });
  el.addEventListener('ended', function () { android.OnEnded(String(i)); });
  el.addEventListener('timeupdate', function () { android.OnTimeUpdate(String(i), String(el.currentTime), String(el.duration || 0)); });
}

RunaEngine.HtmlCtrl = {
  PlayMultimedia: function (i) { var m = R.media[i]; if (m) m.play(); },
  PauseMultimedia: function (i) { var m = R.media[i]; if (m) m.pause(); },
  StopMultimedia: function (i) { var m = R.media[i]; if (m) { m.pause(); m.currentTime = 0; } },
  PlayTimeMultimedia: function (i, t) { var m = R.media[i]; if (m) { m.currentTime = t; m.play(); } },
  PauseAllMultimedia: function (n) { for (var i = 0; i < R.media.length; i++) R.media[i].pause(); },
  StopAllMultimedia: function (n) { for (var i = 0; i < R.media.length; i++) { R.media[i].pause(); R.media[i].currentTime = 0; } }
};

function bdb_Multi_CheckPlayStateMultimedia() {
  var out = [];
  for (var i = 0; i < R.media.length; i++) {
    out.push({ index: i, play: !R.media[i].paused, current: R.media[i].currentTime, duration: R.media[i].duration || 0 });
  }
  android.ResultCheckPlayStateMedia(bdb_json(out));
}

// ---- style, applied at once as a preview (Java lays the book out again when settings are kept)

function bdb_style(id, css) {
  var el = document.getElementById(id);
  if (!el) { el = document.createElement('style'); el.id = id; document.head.appendChild(el); }
  el.textContent = css;
}

function changeLineSpace(v) { bdb_style('rue_line', 'div#runaengine_content div, p {line-height: ' + v + 'em !important;}'); }
function changeParagraphSpace(v) { bdb_style('rue_para', 'div#runaengine_content div, p {margin-bottom: ' + v + 'em !important;}'); }
function changeIndentSpace(v) { bdb_style('rue_indent', 'div#runaengine_content div, p {text-indent: ' + v + 'em !important;}'); }
function changeLeftRightSpace(px) { bdb_style('rue_lr', 'div#runaengine_content {padding-left: ' + px + 'px !important; padding-right: ' + px + 'px !important;}'); }
function changeTopBottomSpace(top, bottom) { bdb_style('rue_tb', 'div#runaengine_content {padding-top: ' + top + 'px !important; padding-bottom: ' + bottom + 'px !important;}'); }
function changeTextAlign(v) {
  var a = String(v).toLowerCase();
  bdb_style('rue_align', a === 'none' ? '' : 'body, div#runaengine_content div, p, span {text-align: ' + a + ' !important;}');
}
function changeTheme(color, back) {
  bdb_style('rue_theme', (color ? 'body, div#runaengine_content * {color: ' + color + ' !important;}' : '') +
    (back ? 'html, body {background-color: ' + back + ' !important;}' : ''));
  android.changeThemeResult(back || '');
}
function changeFont(family, url) {
  bdb_style('rue_font', family ? "@font-face {font-family: '" + family + "'; src: url('" + url + "');} body, div, span, p {font-family: '" +
    family + "', serif !important;}" : '');
}
