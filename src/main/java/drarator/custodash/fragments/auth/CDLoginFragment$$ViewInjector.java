/*
 * Binds the login screen's email and password fields into a CDLoginFragment and routes taps on the
 * auth button to its onLoginClick. reset nulls only the two fields. The button's listener stays on
 * the view, since no field holds that view.
 */
package drarator.custodash.fragments.auth;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class CDLoginFragment$$ViewInjector<T extends CDLoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etLoginPassword, "field 'mEtPass'");
    target.mEtPass = finder.castView(view, R.id.etLoginPassword, "field 'mEtPass'");
    view = finder.findRequiredView(source, R.id.etLoginEmail, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.etLoginEmail, "field 'mEtUser'");
    // The button view is looked up only to attach the listener; it is not stored in any field.
    view = finder.findRequiredView(source, R.id.btnAuth, "method 'onLoginClick'");
    // DebouncingOnClickListener filters out rapid repeat taps, so a double tap does not start two
    // logins.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mEtPass = null;
    target.mEtUser = null;
  }
}
