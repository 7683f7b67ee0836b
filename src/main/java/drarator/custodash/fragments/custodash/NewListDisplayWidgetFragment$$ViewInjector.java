/*
 * ButterKnife injector for NewListDisplayWidgetFragment: inject finds the required view with id
 * llWidgets and stores it as a LinearLayout in mLlWidgets, the container the fragment fills with
 * widgets. reset nulls that field.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class NewListDisplayWidgetFragment$$ViewInjector<T extends NewListDisplayWidgetFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llWidgets, "field 'mLlWidgets'");
    target.mLlWidgets = (LinearLayout) finder.castView(view, R.id.llWidgets, "field 'mLlWidgets'");
  }

  @Override public void reset(T target) {
    target.mLlWidgets = null;
  }
}
