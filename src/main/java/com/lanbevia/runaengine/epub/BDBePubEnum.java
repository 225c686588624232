/*
 * Enumerates four media kinds: text, image, audio and video.
 */
package com.lanbevia.runaengine.epub;

public enum BDBePubEnum {

	TEXT,
	IMG,
	AUDIO,
	VIDEO,
	
}
