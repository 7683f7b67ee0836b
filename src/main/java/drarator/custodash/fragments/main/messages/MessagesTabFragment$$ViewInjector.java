/*
 * Binds MessagesTabFragment's view fields: inject finds pager and tabs in the source, failing if
 * either is missing, and casts them into mViewPager and mTabs. reset sets both fields back to
 * null.
 */
package drarator.custodash.fragments.main.messages;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import drarator.custodash.R;

public class MessagesTabFragment$$ViewInjector<T extends MessagesTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabs = null;
  }
}
