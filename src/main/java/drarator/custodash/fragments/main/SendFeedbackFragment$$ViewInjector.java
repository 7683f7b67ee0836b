/*
 * Binds the five view fields of the feedback screen to views looked up by resource id in an
 * inflated layout, and clears them again. `inject` fetches each view through the ButterKnife
 * `Finder` and casts it to the field's type. `reset` nulls each of those fields after teardown.
 */
package drarator.custodash.fragments.main;

import butterknife.ButterKnife;

public class SendFeedbackFragment$$ViewInjector<T extends drarator.custodash.fragments.main.SendFeedbackFragment> implements ButterKnife.Injector<T> {
  /**
   * `findRequiredView` makes injection fail if the layout lacks any of these ids, naming the
   * quoted field in the failure text.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mBtnSendFeedback = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.btnSendFeedback, "field 'mBtnSendFeedback'"), drarator.custodash.R.id.btnSendFeedback, "field 'mBtnSendFeedback'");
    target.metDescriptionFeedBack = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.etDescriptionFeedBack, "field 'metDescriptionFeedBack'"), drarator.custodash.R.id.etDescriptionFeedBack, "field 'metDescriptionFeedBack'");
    target.metNameOrEmailFeedBack = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.etNameOrEmailFeedBack, "field 'metNameOrEmailFeedBack'"), drarator.custodash.R.id.etNameOrEmailFeedBack, "field 'metNameOrEmailFeedBack'");
    target.mLlFilesContainer = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.llFilesContainer, "field 'mLlFilesContainer'"), drarator.custodash.R.id.llFilesContainer, "field 'mLlFilesContainer'");
    target.tvSymbolsCount = finder.castView((android.view.View) finder.findRequiredView(source, drarator.custodash.R.id.tvSymbolsCount, "field 'tvSymbolsCount'"), drarator.custodash.R.id.tvSymbolsCount, "field 'tvSymbolsCount'");
  }

  /**
   * After this, all five view fields are null until the next `inject`.
   */
  @Override public void reset(T target) {
    target.mBtnSendFeedback = null;
    target.metDescriptionFeedBack = null;
    target.metNameOrEmailFeedBack = null;
    target.mLlFilesContainer = null;
    target.tvSymbolsCount = null;
  }
}
