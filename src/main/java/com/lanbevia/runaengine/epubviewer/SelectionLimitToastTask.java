package com.lanbevia.runaengine.epubviewer;

import android.widget.Toast;

final class SelectionLimitToastTask implements Runnable {
	private BDBePubView view;
	SelectionLimitToastTask(BDBePubView view) {
		this.view = view;
	}
	public final void run() {
		// Shows a fixed message as a short toast.
		Toast.makeText(view.mContext, "1000자까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
	}
}
