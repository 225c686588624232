/*
 * Enumerates the actions the selection, highlight, memo and sharing popup menus can stand for.
 */
package com.lanbevia.runaengine.epubviewer;

public enum BDBePubMenuType {

	ADD_HIGHLIGHT_MENU,
	ADD_MEMO_MENU,
	SEARCH_MENU,
	SHARE_MENU,
	CHANGE_COLOR_MENU,
	DELETE_HIGHLIGHT_MENU,
	HIGHLIGHT_TO_MEMO_MENU,
	HIGHLIGHT_SHARE_MENU,
	VIEW_MEMO_MENU,
	DELETE_MEMO_MENU,
	MEMO_SHARE_MENU,
	FACEBOOK_MENU,
	TWITTER_MENU,
	TTS_MENU,
	EVERNOTE_MENU
}
