/*
 * Binds the fragment's widget slot views and its clear-all button from an inflated layout, and
 * unbinds them again. inject fills the four slot fields from optional lookups, so a layout without
 * one of the slot ids leaves that field null. Clicks on the required button are routed to
 * onClearTabWidgets.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;
import drarator.custodash.views.UniversalWidgetInterface;

// Generated code from Butter Knife. Do not modify!
public class UniversalEditWidgetsFragment$$ViewInjector<T extends drarator.custodash.fragments.custodash.UniversalEditWidgetsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.viewWidget, null);
    target.mUniversalWidget = finder.castView(view, R.id.viewWidget, "field 'mUniversalWidget'");
    view = finder.findOptionalView(source, R.id.viewWidget2, null);
    target.mUniversalWidget2 = finder.castView(view, R.id.viewWidget2, "field 'mUniversalWidget2'");
    view = finder.findOptionalView(source, R.id.viewWidget3, null);
    target.mUniversalWidget3 = finder.castView(view, R.id.viewWidget3, "field 'mUniversalWidget3'");
    view = finder.findOptionalView(source, R.id.viewWidget4, null);
    target.mUniversalWidget4 = finder.castView(view, R.id.viewWidget4, "field 'mUniversalWidget4'");
    // Unlike the slots, this lookup is required, so every layout inflated for this fragment must
    // contain the button. The debouncing listener turns a burst of taps into one call.
    view = finder.findRequiredView(source, R.id.btnClearTabWidgets, "method 'onClearTabWidgets'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClearTabWidgets();
        }
      });
  }

  /**
   * Nulls only the four slot fields; the button's click listener stays attached to its view.
   */
  @Override public void reset(T target) {
    target.mUniversalWidget = null;
    target.mUniversalWidget2 = null;
    target.mUniversalWidget3 = null;
    target.mUniversalWidget4 = null;
  }
}
