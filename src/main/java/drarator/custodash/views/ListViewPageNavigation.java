/*
 * A ListView that fetches further pages when scrolled to its end. Its scroll listener, installed
 * by every constructor through init, detects when the last row is visible and, once per load, asks
 * the registered OnPageChangeListener for a footer view, adds it and calls nextPage. The mLoading
 * flag blocks further requests until the host calls dataLoaded, which clears the flag and removes
 * that footer.
 */
package drarator.custodash.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

@SuppressWarnings("unused")
public class ListViewPageNavigation extends ListView {

    /**
     * Stays true from a page request until dataLoaded runs, since onScroll keeps firing while the
     * end stays visible.
     */
    private boolean mLoading = false;
    private View mLoadingView;

    public interface OnPageChangeListener {
        void nextPage();

        View getLoadingView();
    }

    private OnPageChangeListener mListener;

    public ListViewPageNavigation(Context context) {
        super(context);
        init();
    }

    public ListViewPageNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewPageNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListViewPageNavigation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // With 20 rows and rows 15 to 19 visible, 15 + 5 equals 20, so the end counts as
            // reached; an empty list (total 0) never triggers.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Last item reached: show the loading footer and request the next page once
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    if (!mLoading) {
                        // Set before the listener check, so with no listener set the flag still
                        // stays true and blocks later triggers until dataLoaded.
                        mLoading = true;
                        if (mListener != null) {
                            // Kept in a field so dataLoaded removes exactly this footer instance.
                            mLoadingView = mListener.getLoadingView();
                            addFooterView(mLoadingView);
                            mListener.nextPage();
                        }
                    }
                }

            }
        });

    }

    /**
     * The host calls this once the requested page is in place, re-enabling the end-of-list
     * trigger.
     */
    public void dataLoaded() {
        mLoading = false;
        removeFooterView(mLoadingView);
    }

    public OnPageChangeListener getListener() {
        return mListener;
    }

    /**
     * Read on each scroll callback, so it may be set any time after construction.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }
}
