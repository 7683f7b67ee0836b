/*
 * Binds the six view fields of the text-input dialog to views looked up by resource id in an
 * inflated layout, and clears them again. `inject` fetches each view through the ButterKnife
 * `Finder` and casts it to the field's declared type. `reset` sets every one of those fields back
 * to null, so the fragment keeps no view references after teardown.
 */
package drarator.custodash.fragments.dialogs;

import butterknife.ButterKnife;

public class TextInputDialogFragment$$ViewInjector<T extends drarator.custodash.fragments.dialogs.TextInputDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses `findRequiredView`, so a layout missing any of these ids makes injection
   * fail rather than leave a null field. The quoted field name is the text used to describe that
   * failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mtvTitle = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.tvTitle, "field 'mtvTitle'"), drarator.custodash.R.id.tvTitle, "field 'mtvTitle'");
    target.mtvCaptionInputField = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.tvCaptionInputField, "field 'mtvCaptionInputField'"), drarator.custodash.R.id.tvCaptionInputField, "field 'mtvCaptionInputField'");
    target.metInputText = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.etInputText, "field 'metInputText'"), drarator.custodash.R.id.etInputText, "field 'metInputText'");
    target.mtvNumberOfCharacters = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.tvNumberOfCharacters, "field 'mtvNumberOfCharacters'"), drarator.custodash.R.id.tvNumberOfCharacters, "field 'mtvNumberOfCharacters'");
    target.mbtnDialogConfirm = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.btnDialogConfirm, "field 'mbtnDialogConfirm'"), drarator.custodash.R.id.btnDialogConfirm, "field 'mbtnDialogConfirm'");
    target.mbtnDialogCancel = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.btnDialogCancel, "field 'mbtnDialogCancel'"), drarator.custodash.R.id.btnDialogCancel, "field 'mbtnDialogCancel'");
  }

  /**
   * Once this has run, all six view fields are null and must not be used until `inject` binds them
   * again.
   */
  @Override public void reset(T target) {
    target.mtvTitle = null;
    target.mtvCaptionInputField = null;
    target.metInputText = null;
    target.mtvNumberOfCharacters = null;
    target.mbtnDialogConfirm = null;
    target.mbtnDialogCancel = null;
  }
}
