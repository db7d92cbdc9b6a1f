// Stand-in for Baidu map SDK v2 ItemizedOverlay: keeps its items; a map tap near an item calls onTap(index), else onTap(point, map).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no markers, unlike Baidu's overlay; where items overlap, the one added last gets the tap.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void addItem(List<OverlayItem> list) {
		items.addAll(list);
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	public boolean updateItem(OverlayItem item) {
		if (mapView != null) {
			mapView.refresh();
		}
		return items.contains(item);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	@Override
	boolean tap(GeoPoint p, MapView mapView, int slopE6) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (near(items.get(i).getPoint(), p, slopE6)) {
				return onTap(i);
			}
		}
		return onTap(p, mapView);
	}
}
