// Stand-in for Baidu map SDK v2 MapView: a plain view (no tiles) that keeps its overlays, center and zoom, shows popups and hands taps to its overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in zoom controls are only recorded and never shown, and onPause and onResume do nothing,
 * unlike Baidu's view.
 */
public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean zoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xFFE8E4D8);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!controller.clickEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Plain equirectangular projection around the center: 256 px span 360 degrees at zoom 0.
			double degPerPx = 360.0 / (256 * Math.pow(2, controller.zoom));
			GeoPoint center = controller.center;
			GeoPoint p = new GeoPoint(
					(int) (center.getLatitudeE6() - (event.getY() - getHeight() / 2f) * degPerPx * 1E6),
					(int) (center.getLongitudeE6() + (event.getX() - getWidth() / 2f) * degPerPx * 1E6));
			int slopE6 = (int) (24 * getResources().getDisplayMetrics().density * degPerPx * 1E6);
			List<Overlay> top = new ArrayList<Overlay>(overlays);
			for (int i = top.size() - 1; i >= 0; i--) {
				if (top.get(i).tap(p, this, slopE6)) {
					break;
				}
			}
		}
		return true;
	}
}
