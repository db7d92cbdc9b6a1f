// Stand-in for jfeinstein10's SlidingMenu (com.slidingmenu.lib): a container with the menu behind the content; showMenu slides the content aside; a horizontal swipe anywhere opens (right) or closes (left) it.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.slidingmenu.lib.inter.OnToggleListener;

public class SlidingMenu extends FrameLayout implements OnToggleListener {
	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private final GestureDetector swipe;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Activity activity, int slideStyle) {
		this(activity, null);
		attachToActivity(activity, slideStyle);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
				// touch mode 2 (none) leaves the menu to the code alone
				if (touchModeAbove == 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (velocityX > 0) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipe.onTouchEvent(event) || super.onInterceptTouchEvent(event);
	}

	/** A touch no child takes comes here after its down, which onInterceptTouchEvent has fed the swipe already. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return event.getActionMasked() == MotionEvent.ACTION_DOWN || swipe.onTouchEvent(event);
	}

	/** Puts the menu in place of the activity's content view and that view above it. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			return;
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			above.addView(content);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	/** The width of the content left in view while the menu shows. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
		behind.requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void showMenu() {
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
	}

	public void showContent() {
		behind.setVisibility(View.INVISIBLE);
		above.setTranslationX(0);
	}
}
