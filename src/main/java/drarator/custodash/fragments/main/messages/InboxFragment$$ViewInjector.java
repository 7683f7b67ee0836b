/*
 * Binds InboxFragment's view fields: inject looks up lvInboxMess and fab in the given source,
 * failing if either is absent, and casts them into mListView and fab. reset sets both fields back
 * to null.
 */
package drarator.custodash.fragments.main.messages;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class InboxFragment$$ViewInjector<T extends InboxFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvInboxMess, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lvInboxMess, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.fab = null;
  }
}
