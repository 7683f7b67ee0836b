/*
 * Binds btnDelete and tvNickname of DeleteDialogFragment to fields and sends clicks on delete and
 * back to onDeleteClicked and onBackClicked through debouncing listeners. reset clears only the
 * two fields.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class DeleteDialogFragment$$ViewInjector<T extends drarator.custodash.fragments.dialogs.DeleteDialogFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view fills the field and receives the listener, so the error description names both
    // uses.
    view = (View) finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onDeleteClicked'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onDeleteClicked();
      }
    });
    target.tvNickname =
        finder.castView((View) finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'"),
        R.id.tvNickname, "field 'tvNickname'");

    // btnBack has no field; it is looked up only to attach its listener.
    view = (View) finder.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override public void reset(T target) {
    // The listeners attached in inject are left in place; only fields are nulled.
    target.btnDelete = null;
    target.tvNickname = null;
  }
}
