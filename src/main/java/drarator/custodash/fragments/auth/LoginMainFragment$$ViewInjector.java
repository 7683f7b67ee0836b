/*
 * Attaches click handlers to LoginMainFragment's email login, email sign-up and Facebook buttons
 * by resource id. No view is stored on the fragment, which is why reset has nothing to clear.
 */
package drarator.custodash.fragments.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class LoginMainFragment$$ViewInjector<T extends LoginMainFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names only the method because this view is not kept in a field; a missing id
    // still makes findRequiredView throw.
    view = finder.findRequiredView(source, R.id.btnLoginEmail, "method 'onLoginEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onLoginEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLoginSignUp, "method 'onSignUpEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSignUpEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLoginFB, "method 'onClickFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickFacebook();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
