/*
 * An ImageView that refuses every touch. dispatchTouchEvent returns false without calling super,
 * so the view's own handlers never run and the event is reported as unhandled to the parent.
 */
package com.dalsanex.vc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ButImageView extends ImageView
{

	public ButImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ButImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButImageView(Context context)
	{
		super(context);
	}
	//截获事件
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev)
	{ 
		// Skipping super also skips click listeners and pressed-state changes on this view.
		return false; 
	}
}
