/*
 * Binds the login dialog's user and password fields, its progress bar and its two buttons to the
 * fragment's fields. Clicks on the login and cancel buttons go through debouncing listeners to
 * onLoginClick and onCancelClick. Every one of the five views is required, so a layout lacking any
 * of these ids fails inside inject. reset nulls all five fields but leaves the click listeners on
 * the views.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class LoginDialogFragment$$ViewInjector<T extends LoginDialogFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etDialogPassword, "field 'mEtPass'");
    target.mEtPass = finder.castView(view, R.id.etDialogPassword, "field 'mEtPass'");
    view = finder.findRequiredView(source, R.id.etDialogUser, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.etDialogUser, "field 'mEtUser'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // One lookup of this view serves both as the mBtnLogin field and as the source of the click
    // listener, which the combined label in the error message reflects.
    view = finder.findRequiredView(source, R.id.btnDialogLogin, "field 'mBtnLogin' and method 'onLoginClick'");
    target.mBtnLogin = finder.castView(view, R.id.btnDialogLogin, "field 'mBtnLogin'");
    // The debouncing listener ignores further taps until its posted re-enable runs on the main
    // thread, so a quick double tap calls onLoginClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDialogCancel, "field 'mBtnCancel' and method 'onCancelClick'");
    target.mBtnCancel = finder.castView(view, R.id.btnDialogCancel, "field 'mBtnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCancelClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.mEtPass = null;
    target.mEtUser = null;
    target.mProgressBar = null;
    target.mBtnLogin = null;
    target.mBtnCancel = null;
  }
}
