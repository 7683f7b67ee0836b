/*
 * Binds SearchUserFragment's three view fields to views found by id in the inflated layout, and
 * clears them again. Each required lookup fails with the field name in its message if the id is
 * absent.
 */
package drarator.custodash.fragments.messaging;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class SearchUserFragment$$ViewInjector<T extends drarator.custodash.fragments.messaging.SearchUserFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.etSearchUser, "field 'mEtSearch'");
        target.mEtSearch = (EditText) finder.castView(view, R.id.etSearchUser, "field 'mEtSearch'");
        view = finder.findRequiredView(source, R.id.lvUsers, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.lvUsers, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.ll_search_logo, "field 'mLlSearchLogo'");
        target.mLlSearchLogo = (LinearLayout) finder.castView(view, R.id.ll_search_logo, "field 'mLlSearchLogo'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the references to the old views, so stale views are not held
        // once the layout is gone.
        target.mEtSearch = null;
        target.mListView = null;
        target.mLlSearchLogo = null;
    }
}
