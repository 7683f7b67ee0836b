/*
 * Binds the info dialog's title and message views to the fragment's fields and routes taps on the
 * OK button to onOkClicked through a debouncing listener. inject fails with a named error if any
 * of the three ids is missing from the inflated view. reset clears only the two text fields and
 * leaves the click listener on the button.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class InfoDialogFragment$$ViewInjector<T extends InfoDialogFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // The message view's id fills the tvDescription field, and the quoted label only shows up in
    // the error raised when that view is absent.
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvMessage, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.btnOk, "method 'onOkClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onOkClicked();
      }
    });
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
