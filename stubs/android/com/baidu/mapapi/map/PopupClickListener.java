// Replaces Baidu map SDK v2 PopupClickListener: a click on the popup of a PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
