package udk.android.drm;

import android.content.Context;

/**
 * Stand-in for the PDF SDK's DRMService (not in the tree): its device-bound keys for protected (CSP)
 * documents come from the vendor's native DRM, which cannot be had here. It has none, so such
 * documents do not open.
 */
public class DRMService {
	private static final DRMService INSTANCE = new DRMService();

	public static DRMService getInstance() {
		return INSTANCE;
	}

	public String getKeys1ForCSP(Context context) {
		return null;
	}

	public String getKeys2ForCSP(Context context) {
		return null;
	}
}
