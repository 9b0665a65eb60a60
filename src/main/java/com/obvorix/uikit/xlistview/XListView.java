/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. Each move grows the header's hint view by a scaled share of the finger's travel.
 * On release the header either starts a refresh at a fixed height or collapses, and a long enough
 * upward drag that ends with the last row shown starts a load. The refreshing and loading flags
 * block repeat starts until the owner calls stopRefresh or stopLoadMore, and every start reports
 * to the listener given to setXListViewListener.
 */
package com.obvorix.uikit.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.R;

/**
 * A ListView with a pull-down refresh header and a "load more" footer.
 * The header is always row 0, so the first data row is position 1 in item clicks. It is a
 * LinearLayout whose first child spans its whole height (SettingXSliderListView reads it).
 * The footer shows only while pull-load is enabled; tapping it or pulling up at the bottom calls
 * onLoadMore.
 */
public class XListView extends ListView {

	/** Pulling moves the header by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Header height (dp) that a pull must pass to refresh; also its height while refreshing. */
	private static final int HEADER_HEIGHT = 60;
	/** Upward drag (dp) at the bottom of the list that starts loading more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * May stay null; refreshes and loads then change only the header and footer, with no callback.
	 */
	private IXListViewListener mListViewListener;

	// 下拉刷新的头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; while it is set, moves and releases leave the
	 * header alone.
	 */
	private boolean mPullRefreshing = false;

	// 加载更多的底部
	private LinearLayout mFooterView;
	private TextView mFooterHintView;
	private View mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable, so a second tap or
	 * pull during a load does nothing.
	 */
	private boolean mPullLoading = false;

	/**
	 * -1 means no gesture is in progress; UP and CANCEL reset it, and the next event then starts a
	 * new gesture from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Where the gesture began; on release, the total upward travel from here decides whether to
	 * load more.
	 */
	private float mDownY;
	/**
	 * Pixels per dp, used to turn the dp constants into pixel thresholds.
	 */
	private float mDensity;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;

		mHeaderView = (LinearLayout) View.inflate(context, R.layout.xlistview_header, null);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Not selectable: a tap on the header reports no item click.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) View.inflate(context, R.layout.xlistview_footer, null);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a header that is half pulled or refreshing; mPullRefreshing keeps its
			// value.
			setHeaderHeight(0);
		}
	}

	/**
	 * Shows or hides the "load more" footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also ends any load in progress as far as the footer shows, without calling the listener.
		mPullLoading = false;
		mFooterHintView.setText("加载更多");
		// Only the hint is hidden and the footer row stays in the list, so while loading is
		// disabled its taps still reach startLoadMore, which returns at once.
		mFooterHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText("最后更新 " + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Hides the header after a refresh.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Puts the footer back to "load more" after a load.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText("加载更多");
			mFooterProgressBar.setVisibility(View.GONE);
		}
	}

	private int getHeaderHeight() {
		// Reads the layout height that setHeaderHeight stored, in pixels.
		return mHeaderHintView.getLayoutParams().height;
	}

	/**
	 * The header is as tall as its first child, whose height is set here.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHintView.getLayoutParams();
		// Negative sizes, such as an upward drag past zero gives, clamp to 0.
		lp.height = Math.max(0, height);
		mHeaderHintView.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// Snaps to exactly the threshold height, whatever the pull reached: 60 dp at density 2 is
		// 120 px.
		setHeaderHeight((int) (HEADER_HEIGHT * mDensity));
		mHeaderHintView.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the footer tap and the release gesture.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintView.setText("正在加载...");
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN never reached this method starts at this event, so its first move
		// has a delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				mLastY = ev.getRawY();
				mDownY = mLastY;
				break;
			case MotionEvent.ACTION_MOVE :
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// 在顶部下拉时拉出头部
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// The header grows only while the list shows its top, and once it has height,
					// upward moves shrink it too. Each pixel of travel adds 1/1.8 of a pixel, so a
					// 90 px move adds 50 px.
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
					// The threshold is in pixels: at density 3, a header taller than 180 px shows
					// the release hint.
					mHeaderHintView.setText(getHeaderHeight() > HEADER_HEIGHT * mDensity ? "松开刷新" : "下拉刷新");
					// Keeps the list pinned at row 0, so the growing header pushes the rows down
					// instead of scrolling them.
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				mLastY = -1;
				if (mEnablePullRefresh && !mPullRefreshing) {
					// A release past the threshold refreshes; one short of it springs the header
					// back to 0.
					if (getHeaderHeight() > HEADER_HEIGHT * mDensity) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				// 在底部上拉时加载更多
				if (getLastVisiblePosition() == getCount() - 1
						&& mDownY - ev.getRawY() > PULL_LOAD_MORE_DELTA * mDensity) {
					// Needs the last position shown (the footer) and an upward travel since DOWN
					// of more than 50 dp, for example 101 px at density 2; this check runs even
					// when refresh is disabled.
					startLoadMore();
				}
				break;
		}
		// Every event still passes on to ListView, so scrolling and item clicks carry on as usual.
		return super.onTouchEvent(ev);
	}

}
