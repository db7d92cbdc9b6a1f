/*
 * Wraps the first child declared in layout XML between a header, inflated in the constructor, and
 * a footer, added after inflation, and lets a vertical drag at either end of that child bring one
 * of them into view. All movement goes through one value, the header's top margin. It rests at
 * minus the header height, rises toward zero as the user pulls down, and falls below minus that
 * height as the user pulls up, which lifts the content and uncovers the footer.
 * onInterceptTouchEvent and onTouchEvent share the last y and the chosen direction. A release past
 * the threshold calls the matching listener, and the app must then call the matching complete
 * method before any new pull is accepted.
 */
package com.ilp.vc.sview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsanex.vc.R;

/**
 * A vertical layout around one scrolling child: pulled down at the top it shows the refresh
 * header and, released past the header's height, calls the header listener; pulled up at the
 * bottom the footer does the same for the footer listener. The complete calls hide them again.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The header and the footer each move from PULL_TO_REFRESH to RELEASE_TO_REFRESH while
	 * dragged, and to REFRESHING after a release past the threshold; while either is REFRESHING,
	 * canPull refuses every drag.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	private View mHeaderView;
	private View mFooterView;
	private View mContent;
	/**
	 * Natural heights, measured once; they give the resting margin (-mHeaderViewHeight) and the
	 * footer threshold (header height plus footer height).
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Direction of the current drag; -1 means none has been chosen since the last down or release.
	 */
	private int mPullState = -1;
	/**
	 * Raw screen y of the previous handled event; each move measures its delta from here.
	 */
	private int mLastMotionY;
	private boolean mFooterEnabled = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is added before the children from XML, so it becomes child 0; its top margin
		// of minus its own height parks it just above the visible area.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = measure(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	private static int measure(View view) {
		// Unconstrained specs in both directions yield the layout's own preferred height, which is
		// needed because the parent has not been laid out yet.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 is the first XML child, because the constructor already put the header at 0;
		// with no XML child this is null, and canPull then refuses every drag.
		mContent = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measure(mFooterView);
		// The footer goes last, below the content, and stays below the bottom edge until the
		// header margin drops under its resting value.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	/** No pulling up: the footer stays hidden. */
	public void footer() {
		// This needs mFooterView, so it must run after onFinishInflate; afterwards canPull never
		// chooses PULL_UP and the footer listener is never called.
		mFooterEnabled = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw y is measured against the screen, so moving this layout's content by changing the
		// margin does not shift the coordinates being compared.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
			// The down is never intercepted, so the child still gets its taps and scrolls; only a
			// later move can take the gesture.
			mPullState = -1;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true takes the rest of the gesture from the child, so onTouchEvent
			// receives the following moves, with the direction already stored by canPull.
			return canPull(y - mLastMotionY);
		}
		return false;
	}

	private boolean canPull(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContent == null) {
			return false;
		}
		// A downward drag (positive delta) starts a pull only when the content cannot scroll
		// further up; an upward drag only when the footer is enabled and the content is at its
		// end.
		if (deltaY > 0 && atTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mFooterEnabled && atBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean atTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			// An empty list counts as the top; otherwise the first item must be visible and its
			// top must not sit above the list's top padding (&& binds tighter than ||).
			return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return mContent.getScrollY() == 0;
	}

	private boolean atBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View last = list.getChildAt(list.getChildCount() - 1);
			// A list with no children counts as the bottom; otherwise the last adapter item must
			// be on screen, with its bottom inside the list.
			return last == null || list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight();
		}
		// For a container such as a scroll view, its first child is the scrolled content; a view
		// without children is compared with itself.
		View child = mContent instanceof android.view.ViewGroup
				&& ((android.view.ViewGroup) mContent).getChildCount() > 0
				? ((android.view.ViewGroup) mContent).getChildAt(0) : mContent;
		// At the end when the content fits within the visible height plus the scroll offset:
		// content 1000, view 600 and scrollY 400 give 1000 <= 1000.
		return child.getHeight() <= mContent.getHeight() + mContent.getScrollY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// While no direction is chosen, a drag away from both ends is consumed and dropped;
			// mLastMotionY is not updated on this path, so the next move measures again from the
			// same start.
			if (mPullState < 0 && !canPull(deltaY)) {
				return true;
			}
			if (mPullState == PULL_DOWN) {
				headerPrepare(changeHeaderMargin(deltaY));
			} else if (mPullState == PULL_UP) {
				// Pulling up also goes through the header margin: pushing it below its resting
				// value lifts the content and uncovers the footer.
				footerPrepare(changeHeaderMargin(deltaY));
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The same margin decides for both ends: at zero or more the header is fully shown; at
			// or below minus (header + footer height) the footer is.
			int topMargin = headerMargin();
			if (mPullState == PULL_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					// A pull that is too short jumps straight back to the resting margin, with no
					// animation.
					setHeaderMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderMargin(-mHeaderViewHeight);
				}
			}
			mPullState = -1;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private int headerMargin() {
		// The header's LayoutParams hold the only position state; the content and the footer
		// follow it in the vertical LinearLayout.
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** Moves the header by half the finger's way and returns the new top margin. */
	private int changeHeaderMargin(int deltaY) {
		// From a resting -100, a 60 px move down gives -100 + 30 = -70, with the fraction
		// truncated. The clamp keeps a downward pull from sliding the header above its resting
		// place, and an upward pull from revealing it.
		int topMargin = (int) (headerMargin() + deltaY * 0.5f);
		if (mPullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -mHeaderViewHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderViewHeight);
		}
		setHeaderMargin(topMargin);
		return topMargin;
	}

	private void headerPrepare(int topMargin) {
		// At zero the whole header is on screen, so the text and arrow switch to the release
		// prompt; dropping back under zero restores the pull prompt.
		mHeaderState = topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		mHeaderTextView.setText(topMargin >= 0 ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
		mHeaderImageView.setImageResource(topMargin >= 0 ? R.drawable.ic_pulltorefresh_arrow_up
				: R.drawable.ic_pulltorefresh_arrow);
	}

	private void footerPrepare(int topMargin) {
		// With a 100 px header and an 80 px footer, the margin must reach -180, which is 160 px of
		// upward finger travel, before a release starts loading.
		boolean release = Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight;
		mFooterState = release ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		mFooterTextView.setText(release ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_tap_label);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Holds the header fully visible at margin zero while loading; the listener is called only
		// after the views show the refreshing state.
		setHeaderMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content lifted by exactly the footer's height, so the footer stays fully on
		// screen while loading.
		setHeaderMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		// Returns to the resting margin and resets the header's views and state; until this runs,
		// canPull refuses every pull.
		setHeaderMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The timestamp is set before the reset; a null text hides the timestamp line.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		setHeaderMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.pull_to_refresh_tap_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
