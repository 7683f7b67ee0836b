package drarator.custodash.utils;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Floating button that gets out of the way of a list: it hides while the list scrolls down and
 * comes back when the list scrolls up.
 */
public class AnimatedFloatingActionButton extends FloatingActionButton {

    public AnimatedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToListView(StickyListHeadersListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;
            private int mLastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstChild = view.getChildAt(0);
                int top = firstChild == null ? 0 : firstChild.getTop();
                // Down means the first row moved up: a later first row, or the same one higher.
                if (firstVisibleItem > mLastFirstVisibleItem
                        || (firstVisibleItem == mLastFirstVisibleItem && top < mLastTop)) {
                    hide();
                } else if (firstVisibleItem < mLastFirstVisibleItem || top > mLastTop) {
                    show();
                }
                mLastFirstVisibleItem = firstVisibleItem;
                mLastTop = top;
            }
        });
    }
}
