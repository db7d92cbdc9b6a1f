/*
 * Pull-to-refresh list. The header starts at height 0 and grows with a downward drag at 1/1.8 of
 * the finger's travel; released above its natural height, it calls startRefresh, which pins it
 * there and calls onRefresh until stopRefresh collapses it. At the list's end, an upward drag
 * grows the footer's bottom margin; a release past 50 pixels, or a tap, calls startLoadMore, which
 * calls onLoadMore once until stopLoadMore. Pull-to-load stays off until setPullLoadEnable(true).
 */
package com.dalsanex.vc.shopgl.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsanex.vc.R;

/**
 * A ListView whose header refreshes when pulled down past its height and whose footer loads more
 * when pulled up (or tapped); the listener is told, and stopRefresh/stopLoadMore end each state.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag distance is divided by this, so a 90-pixel finger move changes the header or footer by
	 * 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer margin, in pixels, that a release must pass to start loading.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no touch is being tracked; onTouchEvent sets it from the first event and resets it
	 * when a gesture ends.
	 */
	private float mLastY = -1;
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Natural height of the header content; a release above it starts a refresh.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Keeps a second setAdapter call from adding the footer again.
	 */
	private boolean mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 hides the header until a pull grows it.
		mHeaderView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// Read from layout params, so the layout must give the header content a fixed height.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// Added as not selectable, so the header never acts as a list item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer starts hidden and inactive until a caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// the footer goes last, once, before the adapter is set
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
		// Toggling also drops any load in progress, so a later stopLoadMore finds nothing to end.
		mPullLoading = false;
		footerState(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			headerState(false);
		}
		// Collapses the header even when no refresh was running, which also drops a half-pulled
		// header.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		// Does nothing when no load is running.
		if (mPullLoading) {
			mPullLoading = false;
			footerState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** The header's hint: normal or ready to refresh; while refreshing the progress shows. */
	private void headerState(boolean ready) {
		// While refreshing, the arrow hides and the spinner shows, whatever ready says.
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void footerState(boolean ready) {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
		// The text follows ready even while the hint is hidden during a load.
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int headerHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped to 0 so an upward drag never gives the header a negative height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int footerPull() {
		// The footer pull is kept as the content's bottom margin, so the footer layout must give
		// that content LinearLayout params.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		mFooterContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		headerState(false);
		// Pins the header at its natural height for the refresh, e.g. a header pulled to 150 drops
		// back to 100 if the content is 100 tall.
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second load, a load during a refresh, and any load while pull-to-load is off,
		// footer taps included.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		footerState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen, the first event becomes the start, so the first MOVE gets a delta
		// of 0 instead of one measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only at the list's top and never during a refresh; once visible it
			// follows drags both ways, otherwise only a downward drag opens it, e.g. a 36-pixel
			// drag down from height 0 gives 20 pixels.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				headerState(headerHeight() > mHeaderHeight);
				// Keeps the list at its top while the header grows, so the pull shows as header
				// height rather than scrolling.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || deltaY < 0)) {
				// An upward drag has a negative deltaY, so subtracting grows the margin, e.g.
				// deltaY -90 adds 50 pixels.
				setFooterPull((int) (footerPull() - deltaY / OFFSET_RADIO));
				footerState(footerPull() > PULL_LOAD_MORE_DELTA);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture and settles the header and
			// footer.
			mLastY = -1;
			if (!mPullRefreshing && headerHeight() > 0) {
				// A release above the natural height starts a refresh; below it, the header
				// collapses with no refresh.
				if (headerHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull() > 0) {
				// Decided before the margin is reset, so a 60-pixel pull still loads after the
				// footer snaps back.
				boolean load = footerPull() > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
