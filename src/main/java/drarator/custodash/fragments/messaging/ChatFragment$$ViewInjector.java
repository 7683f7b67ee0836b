/*
 * Binds ChatFragment's four annotated view fields to views found by id in the given source, and
 * routes taps on the send button to onSendClick. reset clears the same four fields, so the
 * fragment holds no view references after teardown.
 */
package drarator.custodash.fragments.messaging;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

public class ChatFragment$$ViewInjector<T extends drarator.custodash.fragments.messaging.ChatFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the affected field in that error.
    view = finder.findRequiredView(source, R.id.etChatText, "field 'mEtText'");
    target.mEtText = finder.castView(view, R.id.etChatText, "field 'mEtText'");
    view = finder.findRequiredView(source, R.id.lvChat, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lvChat, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btnChatSend, "field 'mBtnSend' and method 'onSendClick'");
    target.mBtnSend = finder.castView(view, R.id.btnChatSend, "field 'mBtnSend'");
    // The listener is set on the found button view and calls back into the target, so taps in
    // rapid succession are debounced before reaching onSendClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onSendClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvChatFaye, "field 'mTvFaye'");
    target.mTvFaye = finder.castView(view, R.id.tvChatFaye, "field 'mTvFaye'");
  }

  @Override public void reset(T target) {
    target.mEtText = null;
    target.mListView = null;
    target.mBtnSend = null;
    target.mTvFaye = null;
  }
}
