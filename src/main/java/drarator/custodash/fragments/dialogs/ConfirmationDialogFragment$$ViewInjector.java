/*
 * Binds the title, message, confirm button and cancel button of ConfirmationDialogFragment by id.
 * The finder fails with the field's name when a view is missing or has the wrong type, and reset
 * sets the same four fields back to null.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class ConfirmationDialogFragment$$ViewInjector<T extends drarator.custodash.fragments.dialogs.ConfirmationDialogFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mtvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'mtvTitle'"), R.id.tvTitle, "field 'mtvTitle'");
        target.mtvMessage = finder.castView((View) finder.findRequiredView(source, R.id.tvMessage, "field 'mtvMessage'"), R.id.tvMessage, "field 'mtvMessage'");
        target.mbtnDialogConfirm = finder.castView((View) finder.findRequiredView(source, R.id.btnDialogConfirm, "field 'mbtnDialogConfirm'"), R.id.btnDialogConfirm, "field 'mbtnDialogConfirm'");
        target.mbtnDialogCancel = finder.castView((View) finder.findRequiredView(source, R.id.btnDialogCancel, "field 'mbtnDialogCancel'"), R.id.btnDialogCancel, "field 'mbtnDialogCancel'");
    }

    @Override
    public void reset(T target) {
        // Matches the four fields that inject sets, so none keeps a view after reset.
        target.mtvTitle = null;
        target.mtvMessage = null;

        target.mbtnDialogConfirm = null;
        target.mbtnDialogCancel = null;
    }
}
