/*
 * Binds FL_LoginFragment's views from a view source. Each required id is found, cast to the
 * field's type and stored on the target, and the three clickable views get debouncing listeners
 * that call the fragment's click handlers. reset clears the same five fields.
 */
package drarator.custodash.fragments.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class FL_LoginFragment$$ViewInjector<T extends FL_LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the source, so every
    // id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tvReg, "field 'tvReg' and method 'onRegClicked'");
    target.tvReg = finder.castView(view, R.id.tvReg, "field 'tvReg'");
    // Debouncing ignores a second click that follows the first immediately, before onRegClicked is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRegClicked();
      }
    });
    target.mEtPass = finder.castView(finder.findRequiredView(source, R.id.etLoginPassword, "field 'mEtPass'"), R.id.etLoginPassword, "field 'mEtPass'");
    target.mEtUser = finder.castView(finder.findRequiredView(source, R.id.etLoginEmail, "field 'mEtUser'"), R.id.etLoginEmail, "field 'mEtUser'");
    view = finder.findRequiredView(source, R.id.btnAuth, "field 'btnAuth' and method 'onLoginClick'");
    target.btnAuth = finder.castView(view, R.id.btnAuth, "field 'btnAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvForgotPwd, "field 'tvForgotPwd' and method 'onForgotClicked'");
    target.tvForgotPwd = finder.castView(view, R.id.tvForgotPwd, "field 'tvForgotPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onForgotClicked();
      }
    });
  }

  @Override public void reset(T target) {
    // Nulls every bound field so the fragment keeps no references to its views after they are torn
    // down.
    target.tvReg = null;
    target.mEtPass = null;
    target.mEtUser = null;
    target.btnAuth = null;
    target.tvForgotPwd = null;
  }
}
