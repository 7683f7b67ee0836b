/*
 * Wires DeleteContactDialogFragment: it binds btnDelete and tvNickname to fields and routes clicks
 * on delete, back and profile to their handler methods. btnBack and btnProfile are looked up only
 * to get their listeners, so no field holds them. Every listener is a DebouncingOnClickListener,
 * which ignores a second click that arrives in quick succession, so a handler does not run twice
 * for one double tap.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class DeleteContactDialogFragment$$ViewInjector<T extends drarator.custodash.fragments.dialogs.DeleteContactDialogFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the listener, and the description names both so an
        // error for a missing view reports each use.
        view = (View) finder.findRequiredView(
                source, R.id.btnDelete, "field 'btnDelete' and method 'onDeleteClicked'");
        target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                // target is final so the anonymous listener can capture it and call the handler
                // later.
                target.onDeleteClicked();
            }
        });
        target.tvNickname =
                finder.castView((View) finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'"),
                        R.id.tvNickname, "field 'tvNickname'");

        view = (View) finder.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onBackClicked();
            }
        });
        // btnProfile must exist in the layout too; a missing view fails here even though no field
        // refers to it.
        view = (View) finder.findRequiredView(source, R.id.btnProfile, "method 'onProfileClicked'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onProfileClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared; the click listeners stay on the views.
        target.btnDelete = null;
        target.tvNickname = null;
    }
}
