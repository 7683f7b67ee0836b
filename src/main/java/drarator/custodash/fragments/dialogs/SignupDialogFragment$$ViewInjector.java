/*
 * Binds the sign-up dialog's four text inputs, progress bar, two buttons and two radio buttons to
 * the fragment's fields. The sign-up and cancel buttons get debouncing click listeners that call
 * onSignUpClick and onCancelClick. Each of the nine views is required, so a layout missing any of
 * their ids fails inside inject, with the quoted field name in the message. reset nulls all nine
 * fields and leaves the listeners attached to the views.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class SignupDialogFragment$$ViewInjector<T extends SignupDialogFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Lookups run in this order and the first missing view throws, so every field after it stays
    // unset.
    view = finder.findRequiredView(source, R.id.etDialogPassword, "field 'mEtPass'");
    target.mEtPass = finder.castView(view, R.id.etDialogPassword, "field 'mEtPass'");
    view = finder.findRequiredView(source, R.id.etDialogPasswordConfirm, "field 'mEtPassConfirm'");
    target.mEtPassConfirm = finder.castView(view, R.id.etDialogPasswordConfirm, "field 'mEtPassConfirm'");
    view = finder.findRequiredView(source, R.id.etDialogUser, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.etDialogUser, "field 'mEtUser'");
    view = finder.findRequiredView(source, R.id.etDialogEmail, "field 'mEtEmail'");
    target.mEtEmail = finder.castView(view, R.id.etDialogEmail, "field 'mEtEmail'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // The label names both the field and the method because this one view backs mBtnSignUp and
    // also carries the click listener.
    view = finder.findRequiredView(source, R.id.btnDialogSignup, "field 'mBtnSignUp' and method 'onSignUpClick'");
    target.mBtnSignUp = finder.castView(view, R.id.btnDialogSignup, "field 'mBtnSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSignUpClick();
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
    // The radio buttons are bound only as fields; the fragment's own listeners make them exclude
    // each other.
    view = finder.findRequiredView(source, R.id.rbEmployer, "field 'rbEmployer'");
    target.rbEmployer = finder.castView(view, R.id.rbEmployer, "field 'rbEmployer'");
    view = finder.findRequiredView(source, R.id.rbFreelancer, "field 'rbFreelancer'");
    target.rbFreelancer = finder.castView(view, R.id.rbFreelancer, "field 'rbFreelancer'");
  }

  @Override public void reset(T target) {
    target.mEtPass = null;
    target.mEtPassConfirm = null;
    target.mEtUser = null;
    target.mEtEmail = null;
    target.mProgressBar = null;
    target.mBtnSignUp = null;
    target.mBtnCancel = null;
    target.rbEmployer = null;
    target.rbFreelancer = null;
  }
}
