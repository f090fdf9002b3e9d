/*
 * Adds pull-to-refresh and load-more through touch handling. ACTION_MOVE grows the header's height
 * at the top of the list, or the footer's bottom margin at its end. On release the code decides
 * whether to start a refresh or a load, then animates the size back with a Scroller that
 * computeScroll steps through. Callers get onRefresh and onLoadMore through IXListViewListener and
 * answer with stopRefresh and stopLoadMore, which clear the busy flags.
 */
package com.ralsario.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

/**
 * ListView with pull-down to refresh (a header) and pull-up or tap to load more (a footer). The
 * header is always added, so getAdapter() returns a HeaderViewListAdapter once an adapter is set.
 */
public class XListView extends ListView {
    /**
     * Length in ms of every scroll back, for the header and the footer alike.
     */
    private static final int SCROLL_DURATION = 400;
    /** Pull-up distance, in px, past which releasing loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** The list follows the finger at this fraction of its travel. */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * -1 means no finger position is held. It is set from the first event and reset on release.
     */
    private float mLastY = -1;
    private final Scroller mScroller;
    /**
     * Chooses what the shared Scroller drives: true for the header height, false for the footer
     * margin. A new startScroll replaces the running one.
     */
    private boolean mScrollBackHeader;
    private IXListViewListener mListViewListener;

    private final LinearLayout mHeaderContainer;
    private final TextView mHeaderHint;
    private final ProgressBar mHeaderProgress;
    /**
     * The header's full open height, 60 dp in px (120 at density 2). Pulling past it arms a
     * refresh.
     */
    private final int mHeaderHeight;
    private boolean mPullRefreshing;

    private final View mFooterView, mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * mFooterAdded makes setAdapter add the footer only once, even when the adapter is replaced.
     */
    private boolean mEnablePullLoad, mPullLoading, mFooterAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        addHeaderView(header);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progress);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** Shows or hides the load-more footer; enabling it also ends a load in progress. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling ends a running load without telling the listener.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooterHint(false);
    }

    /** Ends the refresh started by pulling down and closes the header. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            updateHeaderHint(false);
            resetHeaderHeight();
        }
    }

    /** Ends the load started from the footer. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooterHint(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives the first move a base when events arrive without an ACTION_DOWN first.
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
                // Header branch: at the top, pulling down opens the header, and while it is open,
                // moving up shrinks it before the list scrolls.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: a 90 px finger move adds 90 / 1.8 = 50 px of header height.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
                    updateHeaderHint(getHeaderHeight() > mHeaderHeight);
                    // Pins the list at its first row, so the header absorbs the move instead of
                    // the content.
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // Footer branch: deltaY is negative when pulling up, so subtracting it grows
                    // the bottom margin. A -90 px move adds 50 px.
                    setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RATIO));
                    if (!mPullLoading) {
                        // While a load runs, the footer keeps its loading text.
                        updateFooterHint(getFooterMargin() > PULL_LOAD_MORE_DELTA);
                    }
                }
                break;
            default: // up or cancel
                mLastY = -1;
                // Release at the top: a header taller than its full height starts a single
                // refresh, and resetHeaderHeight then settles the header at full height or closes
                // it.
                if (getFirstVisiblePosition() == 0) {
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        updateHeaderHint(false);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getFooterMargin() > 0) {
                    // More than 50 px of margin starts a load, and the margin animates back to 0
                    // either way.
                    if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    mScrollBackHeader = false;
                    // computeScroll feeds each step of this scroll to setFooterMargin, because
                    // mScrollBackHeader is false.
                    mScroller.startScroll(0, getFooterMargin(), 0, -getFooterMargin(), SCROLL_DURATION);
                    invalidate();
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value and requests another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBackHeader) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void startLoadMore() {
        // Prevents a second load when the footer tap and the pull release both call this.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        updateFooterHint(false);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /** Scrolls the header back to closed, or to its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // Returns early when the header is closed, or when it is refreshing and not pulled past
        // full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // Example at density 2: released at 180 px while refreshing, it scrolls by -60 to 120;
        // when not refreshing, it scrolls by -180 to 0.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBackHeader = true;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights from an upward move are clamped to 0, which keeps the header closed.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHint(boolean ready) {
        mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_loading
                : ready ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
    }

    private int getFooterMargin() {
        // This cast needs the footer content to sit in a LinearLayout. The footer's pull distance
        // is the bottom margin, not the height.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHint(boolean ready) {
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(mPullLoading ? R.string.xlistview_loading
                : ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    /** Receives the pull-down refresh and the load-more requests. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
