/*
 * Binds the four views that SettingsFragment marks with @InjectView. inject looks up each view by
 * its resource id in the given source, casts it to the field's widget type and stores it on the
 * target. reset sets the same four fields back to null. ButterKnife.Finder reports a missing view
 * or a wrong type using the quoted field description passed as the last argument.
 */
package drarator.custodash.fragments.main;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSettingsExample, "field 'mTvExampleText'");
    target.mTvExampleText = (TextView) finder.castView(view, R.id.tvSettingsExample, "field 'mTvExampleText'");
    view = finder.findRequiredView(source, R.id.sbSettingsTextSize, "field 'mSeekBarTextSize'");
    target.mSeekBarTextSize = (SeekBar) finder.castView(view, R.id.sbSettingsTextSize, "field 'mSeekBarTextSize'");
    view = finder.findRequiredView(source, R.id.spinTime, "field 'spinTime'");
    target.spinTime = (Spinner) finder.castView(view, R.id.spinTime, "field 'spinTime'");
    view = finder.findRequiredView(source, R.id.spinTable, "field 'spinTable'");
    target.spinTable = (Spinner) finder.castView(view, R.id.spinTable, "field 'spinTable'");
  }

  @Override public void reset(T target) {
    target.mTvExampleText = null;
    target.mSeekBarTextSize = null;
    target.spinTime = null;
    target.spinTable = null;
  }
}
