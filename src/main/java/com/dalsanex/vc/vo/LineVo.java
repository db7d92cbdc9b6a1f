/*
 * Fluent holder for one line of a UI list, with a line id, icon id, text id and click listener.
 * Each is set by a setter that returns this for chaining.
 */
package com.dalsanex.vc.vo;

import android.view.View;

public class LineVo {

	private Integer lineId;
	private Integer iconId;
	private Integer textId;
	private View.OnClickListener click;

	public Integer getLineId() {
		return lineId;
	}

	public LineVo setLineId(Integer lineId) {
		this.lineId = lineId;
		return this;
	}

	public Integer getIconId() {
		return iconId;
	}

	public LineVo setIconId(Integer iconId) {
		this.iconId = iconId;
		return this;
	}

	/**
	 * Private, so LineVo.with() is the only way to create one; ids not set stay null.
	 */
	private LineVo(){};
	public static LineVo with(){
		return new LineVo();
	}

	public Integer getTextId() {
		return textId;
	}

	public LineVo setTextId(Integer textId) {
		this.textId = textId;
		return this;
	}

	public View.OnClickListener getClick() {
		return click;
	}

	public LineVo setClick(View.OnClickListener click) {
		this.click = click;
		return this;
	}

}
