package com.lanbevia.runaengine.common;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Receives the charset jchardet settles on and stores it in BDBUtil.sEncoding.
 */
final class CharsetObserver implements nsICharsetDetectionObserver {
	@Override
	public void Notify(String charset) {
		BDBUtil.bEncodefound = true;
		BDBUtil.sEncoding = charset;
	}
}
