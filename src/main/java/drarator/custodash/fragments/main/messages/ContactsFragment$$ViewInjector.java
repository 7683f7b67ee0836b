/*
 * Binds ContactsFragment's contact list and floating action button. inject finds each view by id
 * in the source, casts it and stores it on the target, while reset sets both fields to null. The
 * Finder reports a missing view or a wrong type with the quoted field description.
 */
package drarator.custodash.fragments.main.messages;

import android.view.View;

import butterknife.ButterKnife;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import drarator.custodash.R;
import drarator.custodash.utils.AnimatedFloatingActionButton;

public class ContactsFragment$$ViewInjector<T extends ContactsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvInboxMess, "field 'mListView'");
    target.mListView = (StickyListHeadersListView) finder.castView(view, R.id.lvInboxMess, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (AnimatedFloatingActionButton) finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.fab = null;
  }
}
