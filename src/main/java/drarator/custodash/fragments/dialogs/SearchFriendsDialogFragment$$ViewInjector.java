/*
 * Binds the nickname text, the add button and the ll_list layout to the fragment's fields. It also
 * wires three buttons through debouncing listeners: btnAdd to onDeleteClicked, btnBack to
 * onBackClicked and btnMessage to onProfileClicked. The back and message buttons are looked up
 * only for their listeners and are kept in no field. All six views are required, and reset clears
 * the three stored fields.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class SearchFriendsDialogFragment$$ViewInjector<T extends SearchFriendsDialogFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tvNickname, "field 'tvNickname'");
    // btnAdd is needed both as a field, whose label the fragment switches for an existing friend,
    // and as the trigger for onDeleteClicked.
    view = finder.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onDeleteClicked'");
    target.btnAdd = finder.castView(view, R.id.btnAdd, "field 'btnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDeleteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_list, "field 'll_list'");
    target.ll_list = finder.castView(view, R.id.ll_list, "field 'll_list'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBackClicked();
      }
    });
    // btnMessage is wired to onProfileClicked, which returns the MESSAGE_CODE result rather than
    // RESULT_OK.
    view = finder.findRequiredView(source, R.id.btnMessage, "method 'onProfileClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onProfileClicked();
      }
    });
  }

  @Override public void reset(T target) {
    target.tvNickname = null;
    target.btnAdd = null;
    target.ll_list = null;
  }
}
