/*
 * Binds FL_RegistrationFragment's eight view fields from a view source. Each id is found as
 * required, cast to the field's type and assigned. The three clickable views get debouncing
 * listeners that forward to onAuthClick, onSignUpClick and onShowClicked. reset nulls the same
 * eight fields.
 */
package drarator.custodash.fragments.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class FL_RegistrationFragment$$ViewInjector<T extends FL_RegistrationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each id that needs both a field and a listener, so each listener is set
    // on the view that was just found.
    View view;
    // The description names the field and method; findRequiredView reports it when the id is
    // missing from the source, so every id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tvGetAuth, "field 'tvGetAuth' and method 'onAuthClick'");
    target.tvGetAuth = finder.castView(view, R.id.tvGetAuth, "field 'tvGetAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAuthClick();
      }
    });
    target.mEtPass = finder.castView(finder.findRequiredView(source, R.id.etPassword, "field 'mEtPass'"), R.id.etPassword, "field 'mEtPass'");
    target.mEtUser = finder.castView(finder.findRequiredView(source, R.id.etUsername, "field 'mEtUser'"), R.id.etUsername, "field 'mEtUser'");
    target.mEtEmail = finder.castView(finder.findRequiredView(source, R.id.etEmail, "field 'mEtEmail'"), R.id.etEmail, "field 'mEtEmail'");
    view = finder.findRequiredView(source, R.id.btnRegistration, "field 'mBtnSignUp' and method 'onSignUpClick'");
    target.mBtnSignUp = finder.castView(view, R.id.btnRegistration, "field 'mBtnSignUp'");
    // Debouncing ignores a second click that follows the first immediately, before onSignUpClick
    // is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSignUpClick();
      }
    });
    target.rbEmployer = finder.castView(finder.findRequiredView(source, R.id.rbEmployer, "field 'rbEmployer'"), R.id.rbEmployer, "field 'rbEmployer'");
    target.rbFreelancer = finder.castView(finder.findRequiredView(source, R.id.rbFreelancer, "field 'rbFreelancer'"), R.id.rbFreelancer, "field 'rbFreelancer'");
    view = finder.findRequiredView(source, R.id.imgBtnShow, "field 'imgBtnShow' and method 'onShowClicked'");
    target.imgBtnShow = finder.castView(view, R.id.imgBtnShow, "field 'imgBtnShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onShowClicked();
      }
    });
  }

  @Override public void reset(T target) {
    // Clears all bound fields so the fragment holds no views once they are gone.
    target.tvGetAuth = null;
    target.mEtPass = null;
    target.mEtUser = null;
    target.mEtEmail = null;
    target.mBtnSignUp = null;
    target.rbEmployer = null;
    target.rbFreelancer = null;
    target.imgBtnShow = null;
  }
}
