/*
 * ButterKnife injector for ListDisplayWidgetsFragment: inject finds the required view with id
 * listWidgets and stores it as a ListView in mListView, and reset sets that field back to null.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class ListDisplayWidgetsFragment$$ViewInjector<T extends ListDisplayWidgetsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listWidgets, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listWidgets, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
