/*
 * Binds the forgot-password screen's email field, restore button and back-to-login text into an
 * FL_ForgotPasswordFragment. It also routes taps on the button and the text to onRestoreClicked
 * and onGoAuthClicked. Each clickable view is looked up once and used both for its field and for
 * its listener. reset clears the three fields but leaves the listeners on the views.
 */
package drarator.custodash.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class FL_ForgotPasswordFragment$$ViewInjector<T extends FL_ForgotPasswordFragment>
  implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    // The description names both the field and the method, so a missing view reports both bindings
    // in one error.
    view = finder.findRequiredView(source, R.id.btnRestore, "field 'btnRestore' and method 'onRestoreClicked'");
    target.btnRestore = finder.castView(view, R.id.btnRestore, "field 'btnRestore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRestoreClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tvGoAuth, "field 'tvGoAuth' and method 'onGoAuthClicked'");
    target.tvGoAuth = finder.castView(view, R.id.tvGoAuth, "field 'tvGoAuth'");
    // Reuses the view just stored in tvGoAuth, so the field and the listener always refer to the
    // same view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onGoAuthClicked();
        }
      });
  }

  /**
   * Clears the field references only; the debouncing listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.etEmail = null;
    target.btnRestore = null;
    target.tvGoAuth = null;
  }
}
