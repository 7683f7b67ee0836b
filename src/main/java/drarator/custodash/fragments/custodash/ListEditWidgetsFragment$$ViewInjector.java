/*
 * ButterKnife injector for ListEditWidgetsFragment. inject binds the list and the add-widget
 * layout to mListView and mLlAdd. It also wires clicks on the add layout to onAddWidget and clicks
 * on the clear button to onClearTabWidgets. reset nulls only the two fields; the click listeners
 * stay attached to the views.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class ListEditWidgetsFragment$$ViewInjector<T extends ListEditWidgetsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listWidgets, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listWidgets, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.llBtnAddWidget, "field 'mLlAdd' and method 'onAddWidget'");
    target.mLlAdd = (LinearLayout) finder.castView(view, R.id.llBtnAddWidget, "field 'mLlAdd'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap calls onAddWidget only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddWidget();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClearTabWidgets, "method 'onClearTabWidgets'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClearTabWidgets();
      }
    });
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mLlAdd = null;
  }
}
