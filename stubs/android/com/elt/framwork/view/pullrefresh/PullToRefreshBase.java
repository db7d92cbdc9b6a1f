// Replaces the app's framework (elt, after chrisbanes PullToRefresh v1): a view that refreshes when pulled down at its top or up at its bottom.
package com.elt.framwork.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int releaseDistance;
	private OnRefreshListener listener;
	private float startY;
	/** 1 while pulled down at the top, -1 while pulled up at the bottom, 0 otherwise. */
	private int pull;
	private boolean refreshing;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int p = (int) (10 * context.getResources().getDisplayMetrics().density);
		label.setPadding(p, p, p, p);
		label.setVisibility(GONE);
		return label;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public abstract boolean isReadyForPullDown();

	public abstract boolean isReadyForPullUp();

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh: hides the header or footer and allows the next pull. */
	public void onRefreshComplete() {
		refreshing = false;
		pull = 0;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pull = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && pull == 0) {
			startPull(event.getY() - startY);
		}
		return pull != 0;
	}

	private void startPull(float dy) {
		if (dy > touchSlop && isReadyForPullDown()) {
			pull = 1;
		} else if (dy < -touchSlop && isReadyForPullUp()) {
			pull = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		float dy = event.getY() - startY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pull = 0;
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				startPull(dy);
			}
			if (pull != 0) {
				boolean far = dy * pull >= releaseDistance;
				show(pull == 1 ? (far ? "松开刷新…" : "下拉刷新…") : (far ? "松开加载更多…" : "上拉加载更多…"));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pull != 0 && dy * pull >= releaseDistance) {
				refreshing = true;
				show("加载中…");
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		default:
			return true;
		}
	}

	/**
	 * Only the label's text and visibility change here, and the list does not move with the
	 * finger. The PullToRefresh library, by contrast, scrolls the whole layout as the pull goes,
	 * so that its header slides into view.
	 */
	private void show(String text) {
		TextView label = pull == 1 ? header : footer;
		label.setText(text);
		label.setVisibility(VISIBLE);
	}
}
