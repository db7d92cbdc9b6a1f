package com.dalsanex.vc.sj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A square tile of the driver home: as high as it is wide; a tap hands the tile to its listener.
 */
public class SquareLayout extends RelativeLayout {

	public interface OnMainClickListener {
		void onClick(View v);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnMainClickListener(final OnMainClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
