/*
 * Binds the pager and tab strip views of a WorkspaceTabFragment. inject finds each required view
 * by id in the source, casts it and stores it in the target's field. reset clears both fields to
 * null.
 */
package drarator.custodash.fragments.custodash;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class WorkspaceTabFragment$$ViewInjector<T extends WorkspaceTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.tabLayout = null;
  }
}
