/*
 * Binds LoginFragment's five views by resource id and connects its three clickable views to the
 * fragment's handler methods; reset clears the same five fields. inject needs the inflated layout,
 * since ButterKnife's findRequiredView throws when an id is missing. The fields must be
 * non-private because they are assigned directly.
 */
package drarator.custodash.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error message for a missing view; the same view
    // object then serves both the cast and the listener.
    view = finder.findRequiredView(source, R.id.tvReg, "field 'tvReg' and method 'onRegClicked'");
    target.tvReg = finder.castView(view, R.id.tvReg, "field 'tvReg'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap reaches onRegClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRegClicked();
      }
    });
    // The two input fields get no listener; their text is read only when onLoginClick runs.
    view = finder.findRequiredView(source, R.id.etLoginPassword, "field 'mEtPass'");
    target.mEtPass = finder.castView(view, R.id.etLoginPassword, "field 'mEtPass'");
    view = finder.findRequiredView(source, R.id.etLoginEmail, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.etLoginEmail, "field 'mEtUser'");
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

  /**
   * Nulls every bound view so the fragment keeps no view references once its view is gone; the
   * listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.tvReg = null;
    target.mEtPass = null;
    target.mEtUser = null;
    target.btnAuth = null;
    target.tvForgotPwd = null;
  }
}
