/*
 * Shows the signed-in user's message threads in a list. The list is loaded from the server with
 * that user's API key. It is reloaded on every resume, after a successful delete, and whenever a
 * "newMessage" broadcast arrives while the fragment is resumed. Two lists are kept:
 * mListMessagesOriginal holds the last server result, and mListMessages holds what the adapter
 * shows, which the action-bar search rebuilds from the original. A tap opens ChatActivity for the
 * other party, while a long press opens DeleteDialogFragment targeting this fragment, whose OK
 * result returns through onActivityResult and deletes that conversation.
 */
package drarator.custodash.fragments.main.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.adapters.MessagesListAdapter;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.DeleteDialogFragment;
import drarator.custodash.pojo.Message;
import drarator.custodash.pojo.Responses.ResponseInboxMessages;
import drarator.custodash.pojo.Responses.ResponseString;
import drarator.custodash.utils.StaticMethod;

public class InboxFragment extends SuperFragment {

    @InjectView(R.id.lvInboxMess)
    ListView mListView;

    @InjectView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Search field inside the action-bar SearchView; it stays null until the options menu is
     * created, which is why onResume checks it before clearing it.
     */
    EditText searchTextView;

    /**
     * Host activity, cast in onAttachFragment; receives the logout menu action.
     */
    private OnInboxFragmentListener mListener;

    /**
     * Rows the adapter displays; the adapter holds this same list object, so code changes its
     * contents and never replaces it.
     */
    private ArrayList<Message> mListMessages;
    /**
     * Unfiltered copy of the last successful server result, the source every search filters from.
     */
    private ArrayList<Message> mListMessagesOriginal;
    private MessagesListAdapter mMessagesListAdapter;
    /**
     * A new receiver is created in each onResume and unregistered in onPause.
     */
    private BroadcastReceiver mBroadcastReciever;

    /**
     * Row index of the last long press, read back in onActivityResult to pick the message to
     * delete; it indexes mListMessages as displayed at that moment, filtered or not.
     */
    private Message mMessageToDelete;

    public InboxFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first drops items added by others before this fragment inflates its own menu.
        menu.clear();
        inflater.inflate(R.menu.messages_with_logout, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_messaging);

        // Built from the action bar's themed context so it matches the toolbar styling; the cast
        // requires the host to be a MainActivity.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar()
                .getThemedContext());

        searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        // Reflection on a private TextView field; any exception is ignored, so the search view
        // still works with its default cursor.
        try {
            Field mCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0);
        } catch (Exception e) {

        } //This sets the cursor resource ID to 0 or @null

        // The collapse flag lets the menu item expand into the search view and fold back.
        MenuItemCompat.setShowAsAction(searchItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Submitting does nothing extra because the list is already filtered as the user
            // types.
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            // Filters on every keystroke; returning false leaves the search view's default
            // handling in place.
            @Override
            public boolean onQueryTextChange(String text) {
                filterList(text);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_logout:
                mListener.onFlLogoutClick();
                break;
        }
        // Returns true for every item, so the event is consumed here even when it is not logout.
        return true;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

        // Both lists are created once, and the adapter is bound to mListMessages.
        mListMessages = new ArrayList<Message>();
        mListMessagesOriginal = new ArrayList<Message>();
        mMessagesListAdapter = new MessagesListAdapter(getActivity(), mListMessages);

    }

    @Override
    public View onCreateViewFragment(View rootView) {
        fab.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        mListView.setAdapter(mMessagesListAdapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Stored so the dialog's result deletes this conversation even if the list changes meanwhile.
                mMessageToDelete = mListMessages.get(position);
                DeleteDialogFragment deleteDialogFragment;
                // The dialog names the other party: the receiver when the current user sent the
                // message, otherwise the sender.
                if (UserManager.getInstance().getUser("fl_user").getId().equals(mListMessages.get(position).getSendUserId()))
                    deleteDialogFragment = DeleteDialogFragment.getInstance(mListMessages.get(position).getReceiverNickName());
                else
                    deleteDialogFragment = DeleteDialogFragment.getInstance(mListMessages.get(position).getSenderNickName());
                // onActivityResult checks only the result code, not this request code.
                deleteDialogFragment.setTargetFragment(InboxFragment.this, 2);
                deleteDialogFragment.show(getFragmentManager(), "TAG");

                // Returning true consumes the long press so it does not also fire the item click.
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onMessageClick(mListMessages.get(position));

            }
        });

        return rootView;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_inbox;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        this.mListener = (OnInboxFragmentListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the delete dialog deletes the conversation stored at the long press.
        if (resultCode == Activity.RESULT_OK) {
            onDeleteClick(mMessageToDelete);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears leftover search text on return; the null check covers a resume before the menu
        // exists.
        if (searchTextView != null) {
            searchTextView.setText(null);
        }
        // Reloads first, then registers the receiver so messages arriving while visible trigger
        // another reload.
        getInboxMessageData();
        startBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered by startBroadcast in onResume.
        getActivity().unregisterReceiver(mBroadcastReciever);
    }

    /**
     * Rebuilds the shown list from the original. Empty text restores everything; otherwise a
     * case-insensitive substring match on the message text, then the sender nick, then the
     * receiver nick. The else-if chain adds each message at most once. For example, "ann" keeps a
     * message from sender "Anna" even if its text lacks "ann".
     */
    private void filterList(String filterText) {
        mListMessages.clear();
        if (filterText.isEmpty()) {
            mListMessages.addAll(mListMessagesOriginal);
        } else {
            for (int i = 0; i < mListMessagesOriginal.size(); i++) {
                Message message = mListMessagesOriginal.get(i);
                if (message.getMessage().toLowerCase().contains(filterText
                        .toLowerCase())) {
                    mListMessages.add(message);
                } else if (message.getSenderNickName().toLowerCase().contains(filterText
                        .toLowerCase())) {
                    mListMessages.add(message);
                } else if (message.getReceiverNickName().toLowerCase().contains(filterText
                        .toLowerCase())) {
                    mListMessages.add(message);
                }
            }
        }
        mMessagesListAdapter.notifyDataSetChanged();
    }

    /**
     * The host activity must implement this, since onAttachFragment casts the activity to it.
     */
    public interface OnInboxFragmentListener {
        void onFlLogoutClick();
    }

    /**
     * Asynchronous fetch. On success both lists are cleared before the response is checked. A
     * non-null successful response fills both with the same items, then the shown list is filtered
     * by the current search text, and a server error shows its message. A request failure leaves
     * the lists untouched and shows a generic error.
     */
    private void getInboxMessageData() {
        showProgressBar();
        AppMain.getClient().getInboxMessages(UserManager.getInstance().getUser("fl_user").getApiKey(), new Callback<ResponseInboxMessages>() {
            @Override
            public void success(ResponseInboxMessages inboxMessages, Response response) {
                hideProgressBar();
                mListMessages.clear();
                mListMessagesOriginal.clear();
                if (StaticMethod.checkNullResponse(inboxMessages)) {
                    if (inboxMessages.isSuccess()) {
                        mListMessages.addAll(inboxMessages.getResult());
                        // The original is copied from the shown list so both start equal and later
                        // searches filter from this copy.
                        mListMessagesOriginal.addAll(mListMessages);
                        if (searchTextView != null) filterList(searchTextView.getText().toString());
                    } else {
                        showToast(inboxMessages.getMessage());
                    }
                }
                mMessagesListAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressBar();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Deletes the whole history with the other party. If the current user is the receiver, sid is
     * the sender's id; otherwise it is the receiver's id. For example, with user id "7", receiver
     * "7" and sender "12", sid is "12". On success the inbox is reloaded and the server's result
     * text is shown.
     */
    public void onDeleteClick(Message message) {
        showProgressDialog(R.string.delete_chat);
        String sid;
        if (UserManager.getInstance().getUser("fl_user").getId().equals(message.getReceiverUserId()))
            sid = message.getSendUserId();
        else
            sid = message.getReceiverUserId();

        AppMain.getClient().deleteHistory(sid, UserManager.getInstance().getUser("fl_user").getApiKey(),
                new Callback<ResponseString>() {
                    @Override
                    public void success(ResponseString responseString, Response response) {
                        closeProgressDialog();
                        if (StaticMethod.checkNullResponse(responseString)) {
                            if (responseString.isSuccess()) {
                                // Reloading drops the deleted thread from both lists.
                                getInboxMessageData();
                                showToast(responseString.getResult());
                            } else {
                                showToast(responseString.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        closeProgressDialog();
                        showToast(R.string.error_server);
                    }
                });
    }

    /**
     * Opens the chat with the other party, chosen as in onDeleteClick. Their nick and id are
     * passed as the "user_name" and "user_id" extras.
     */
    public void onMessageClick(Message message) {

        boolean isShowMySelf = false;
        if (UserManager.getInstance().getUser("fl_user").getId().equals(message.getReceiverUserId()))
            isShowMySelf = true;

        String liveName;
        String userId;

        if (isShowMySelf) {
            liveName = message.getSenderNickName();
            userId = message.getSendUserId();
        } else {
            liveName = message.getReceiverNickName();
            userId = message.getReceiverUserId();
        }

        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("user_name", liveName);
        intent.putExtra("user_id", userId);
        getActivity().startActivity(intent);

    }

    /**
     * Registers on the activity for the "newMessage" action; each broadcast triggers a full inbox
     * reload.
     */
    private void startBroadcast() {
        mBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getInboxMessageData();
            }
        };
        IntentFilter intentFilter = new IntentFilter("newMessage");
        getActivity().registerReceiver(mBroadcastReciever, intentFilter);
    }

}
