/*
 * Binds the list dialog's ListView and title TextView to lvItems and tvTitle, failing with a
 * named-field error if either view is missing from the layout. reset nulls both fields so the
 * fragment holds no views once it is called.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import drarator.custodash.R;

public class ListDialogFragment$$ViewInjector<T extends ListDialogFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvItems, "field 'lvItems'");
    target.lvItems = finder.castView(view, R.id.lvItems, "field 'lvItems'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  @Override public void reset(T target) {
    target.lvItems = null;
    target.tvTitle = null;
  }
}
