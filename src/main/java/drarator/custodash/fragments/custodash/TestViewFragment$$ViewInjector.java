/*
 * Binds the four widget views of TestViewFragment's layout to its fields. inject finds each view
 * by resource id in the given source and casts it to the field's type. Every lookup is required,
 * so a layout missing any of the four ids fails during inject. reset nulls the same four fields.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;
import drarator.custodash.views.UniversalWidgetInterface;

public class TestViewFragment$$ViewInjector<T extends TestViewFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed to both the lookup and the cast so that an error names the
    // binding that failed.
    view = finder.findRequiredView(source, R.id.viewTest, "field 'mUniversalWidget'");
    target.mUniversalWidget = finder.castView(view, R.id.viewTest, "field 'mUniversalWidget'");
    view = finder.findRequiredView(source, R.id.viewTest2, "field 'mUniversalWidget2'");
    target.mUniversalWidget2 = finder.castView(view, R.id.viewTest2, "field 'mUniversalWidget2'");
    view = finder.findRequiredView(source, R.id.viewTest3, "field 'mUniversalWidget3'");
    target.mUniversalWidget3 = finder.castView(view, R.id.viewTest3, "field 'mUniversalWidget3'");
    view = finder.findRequiredView(source, R.id.viewTest4, "field 'mUniversalWidget4'");
    target.mUniversalWidget4 = finder.castView(view, R.id.viewTest4, "field 'mUniversalWidget4'");
  }

  /**
   * This clears exactly the fields that inject set, so the fragment stops holding the views after
   * it is called.
   */
  @Override public void reset(T target) {
    target.mUniversalWidget = null;
    target.mUniversalWidget2 = null;
    target.mUniversalWidget3 = null;
    target.mUniversalWidget4 = null;
  }
}
