/*
 * Binds the test screen's four buttons and its output text field into a TestFragment, and clears
 * them again. inject looks up each view by id through the finder, casts it to the field's type and
 * stores it in the target. reset nulls the same five fields so the fragment holds no view
 * references once its views are gone.
 */
package drarator.custodash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class TestFragment$$ViewInjector<T extends TestFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the error that findRequiredView raises when the
    // layout has no view with this id.
    view = finder.findRequiredView(source, R.id.button, "field 'btnGetDashboardList'");
    target.btnGetDashboardList = finder.castView(view, R.id.button, "field 'btnGetDashboardList'");
    view = finder.findRequiredView(source, R.id.button2, "field 'btnGetWidgetList'");
    target.btnGetWidgetList = finder.castView(view, R.id.button2, "field 'btnGetWidgetList'");
    view = finder.findRequiredView(source, R.id.button3, "field 'btnGetWidgetData'");
    target.btnGetWidgetData = finder.castView(view, R.id.button3, "field 'btnGetWidgetData'");
    view = finder.findRequiredView(source, R.id.etOutput, "field 'etOutput'");
    target.etOutput = finder.castView(view, R.id.etOutput, "field 'etOutput'");
    view = finder.findRequiredView(source, R.id.button4, "field 'btnTestWSMngr'");
    target.btnTestWSMngr = finder.castView(view, R.id.button4, "field 'btnTestWSMngr'");
  }

  /**
   * Only the fields are cleared, since this injector attaches no click listeners.
   */
  @Override public void reset(T target) {
    target.btnGetDashboardList = null;
    target.btnGetWidgetList = null;
    target.btnGetWidgetData = null;
    target.etOutput = null;
    target.btnTestWSMngr = null;
  }
}
