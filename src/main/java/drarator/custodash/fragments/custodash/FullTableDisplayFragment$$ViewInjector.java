/*
 * ButterKnife injector for FullTableDisplayFragment. inject looks up the required view with id
 * viewWidget in the source, casts it to UniversalWidgetInterface and stores it in
 * mUniversalWidget. reset sets that field back to null so the fragment no longer holds the view.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;
import drarator.custodash.views.UniversalWidgetInterface;

public class FullTableDisplayFragment$$ViewInjector<T extends FullTableDisplayFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewWidget, "field 'mUniversalWidget'");
    target.mUniversalWidget = (UniversalWidgetInterface) finder.castView(view, R.id.viewWidget, "field 'mUniversalWidget'");
  }

  @Override public void reset(T target) {
    target.mUniversalWidget = null;
  }
}
