/*
 * Binds up to four widget views of UniversalDisplayWidgetsFragment's layout to its fields. Each
 * lookup is optional, so a layout without one of the ids leaves that field null instead of
 * failing. This lets the one-, two- and four-widget layouts share this binder. reset nulls all
 * four fields.
 */
package drarator.custodash.fragments.custodash;

import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;
import drarator.custodash.views.UniversalWidgetInterface;

public class UniversalDisplayWidgetsFragment$$ViewInjector<T extends UniversalDisplayWidgetsFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // No description is passed because a missing view is allowed and raises no error.
        view = finder.findOptionalView(source, R.id.viewWidget, null);
        target.mUniversalWidget = finder.castView(view, R.id.viewWidget, "field 'mUniversalWidget'");
        view = finder.findOptionalView(source, R.id.viewWidget2, null);
        target.mUniversalWidget2 = finder.castView(view, R.id.viewWidget2, "field 'mUniversalWidget2'");
        view = finder.findOptionalView(source, R.id.viewWidget3, null);
        target.mUniversalWidget3 = finder.castView(view, R.id.viewWidget3, "field 'mUniversalWidget3'");
        view = finder.findOptionalView(source, R.id.viewWidget4, null);
        target.mUniversalWidget4 = finder.castView(view, R.id.viewWidget4, "field 'mUniversalWidget4'");
    }

    @Override
    public void reset(T target) {
        target.mUniversalWidget = null;
        target.mUniversalWidget2 = null;
        target.mUniversalWidget3 = null;
        target.mUniversalWidget4 = null;
    }
}
