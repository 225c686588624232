package udk.android.reader.view.pdf;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's ZoomService (not in the tree): tracks a zoom gesture and tells its listeners. */
public class ZoomService {
	private final List<ZoomListener> listeners = new ArrayList<ZoomListener>();
	private boolean activated;

	public void addListener(ZoomListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(ZoomListener listener) {
		listeners.remove(listener);
	}

	public boolean isActivated() {
		return activated;
	}

	public void activate() {
		activated = true;
		for (ZoomListener listener : new ArrayList<ZoomListener>(listeners)) listener.onZoomActivated(new ZoomEvent());
	}

	public void end(float endZoom) {
		ZoomEvent event = new ZoomEvent();
		event.endZoom = endZoom;
		for (ZoomListener listener : new ArrayList<ZoomListener>(listeners)) listener.onBeforeZoomEnd(event);
		activated = false;
		for (ZoomListener listener : new ArrayList<ZoomListener>(listeners)) listener.onZoomEnd(event);
	}
}
