/*
 * Lists the user's contacts and lets the user filter them by nickname, open a chat, delete a
 * contact or go to friend search. mListContactsOriginal holds the full list fetched on each
 * resume, sorted by nickname. mListContacts holds what the adapter shows: either all contacts or
 * the filtered subset. A long press records the position in cPos and opens a confirmation dialog,
 * whose result comes back through onActivityResult and chooses deletion or the profile action.
 * Server calls use AppMain's client with the stored user's API key; on success they update both
 * lists and the stored friend ids.
 */
package drarator.custodash.fragments.main.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.activities.SearchFriendsActivity;
import drarator.custodash.adapters.StickyAdapter;
import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.DeleteContactDialogFragment;
import drarator.custodash.pojo.Contact;
import drarator.custodash.pojo.Responses.ResponseContacts;
import drarator.custodash.pojo.Responses.ResponseString;
import drarator.custodash.utils.AnimatedFloatingActionButton;
import drarator.custodash.utils.StaticMethod;

public class ContactsFragment extends SuperFragment {
    /**
     * Contacts currently shown. The adapter is built over this same list object, so the list is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<Contact> mListContacts;
    /**
     * Full fetched list, used as the source whenever the filter text changes.
     */
    private ArrayList<Contact> mListContactsOriginal;
    private StickyAdapter mContactsListAdapter;
    @InjectView(R.id.lvInboxMess)
    StickyListHeadersListView mListView;
    @InjectView(R.id.fab)
    AnimatedFloatingActionButton fab;
    /**
     * Search box inside the action bar SearchView; it stays null until the options menu is
     * created.
     */
    EditText searchTextView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.messages, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_messaging);
        // The cast requires the host to be MainActivity. The themed context styles the search view
        // to match the action bar.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        int searchEditId = R.id.search_src_text;
        searchTextView = (EditText) searchView.findViewById(searchEditId);
        // Reset the cursor drawable so the cursor takes the text color
        try {
            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(searchTextView, 0);
        } catch (Exception e)
        {
        }
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; returning false leaves the default handling to
                // SearchView.
                filterList(s);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onCreateFragment(Bundle savedInstance) {
        mListContacts = new ArrayList<>();
        mListContactsOriginal = new ArrayList<>();
        // Created here, before the view exists, so that onCreateViewFragment can attach it.
        mContactsListAdapter = new StickyAdapter(getActivity(), mListContacts);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);
        mListView.setDivider(null);
        mListView.setAdapter(mContactsListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the shown list, so after filtering it refers to the filtered
                // contact.
                onMessageClick(mListContacts.get(i),i);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                cPos=i;
                DeleteContactDialogFragment dialog = DeleteContactDialogFragment.getInstance(mListContacts.get(i).getFriendNickname());
                // Request code 2 sets this fragment as the target, so the dialog's result arrives
                // in onActivityResult.
                dialog.setTargetFragment(ContactsFragment.this,2);
                dialog.show(getFragmentManager(),"TAG");
                return true;
            }
        });
        fab.attachToListView(mListView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchFriendsActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }


    /**
     * Position of the last long-pressed row, read when the delete dialog returns.
     */
    private int cPos =0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // RESULT_OK confirms deletion and PROFILE_CODE routes to onItemClick; other result codes
        // are ignored.
        if(resultCode==Activity.RESULT_OK){
            onDeleteClick(mListContacts.get(cPos),cPos);
        }else if(resultCode==DeleteContactDialogFragment.PROFILE_CODE){
            onItemClick(mListContacts.get(cPos),cPos);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any leftover query before the list is reloaded. searchTextView is null if the
        // menu has not been created yet.
        if (searchTextView != null) {
            searchTextView.setText(null);
        }
            // The list is fetched again on every resume, for example after returning from friend
            // search or a chat.
            getFriendListData();
    }

    private void filterList(String s) {
        // Rebuilds the shown list from the full list. Matching is a case-insensitive substring
        // test, so the query "an" keeps "Anna" and "Dan". An empty query restores every contact.
        mListContacts.clear();
        if (s.isEmpty()) {
            mListContacts.addAll(mListContactsOriginal);
        } else {
            for (int i = 0; i < mListContactsOriginal.size(); i++) {
                if (mListContactsOriginal.get(i).getFriendNickname().toLowerCase().contains(s.toLowerCase())) {
                    mListContacts.add(mListContactsOriginal.get(i));
                }
            }
        }
        // A new adapter over the same list is set on each call.
        mContactsListAdapter = new StickyAdapter(getActivity(), mListContacts);
        mListView.setAdapter(mContactsListAdapter);
    }



    private void getFriendListData() {
        showProgressBar();
        AppMain.getClient().getFriendList(UserManager.getInstance().getUser("fl_user").getApiKey(), new Callback<ResponseContacts>() {
            @Override
            public void success(ResponseContacts myFriendsResponse, Response response) {
                // Both lists are emptied before the response is checked. An unsuccessful reply
                // therefore leaves the screen empty, while a network failure keeps the previous
                // list.
                mListContacts.clear();
                mListContactsOriginal.clear();
                mContactsListAdapter.notifyDataSetChanged();
                hideProgressBar();
                if (StaticMethod.checkNullResponse(myFriendsResponse)) {
                    if (myFriendsResponse.isSuccess()) {
                        mListContacts.addAll(myFriendsResponse.getResult());
                        // Sorting before the copy keeps the full list in the same nickname order
                        // as the shown one.
                        sortList(mListContacts);
                        mListContactsOriginal.addAll(mListContacts);
                        mContactsListAdapter.notifyDataSetChanged();
                        // Stores the friend ids as a set, so duplicate ids collapse to one entry.
                        Set<String> storeFriendIds = new HashSet<>();
                        for (int f = 0; f < mListContactsOriginal.size(); f++) {
                            storeFriendIds.add(mListContactsOriginal.get(f).getFriendId());
                        }
                        PreferencesStore.getInstance().setFriendsIds(storeFriendIds);

                    } else {
                        showToast(myFriendsResponse.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressBar();
                showToast(R.string.error_server);
            }
        });
    }


    private void sortList(ArrayList<Contact> listFriends) {
        Collections.sort(listFriends, new Comparator<Contact>() {
            @Override
            public int compare(Contact f1, Contact f2) {
                // Case-insensitive, so "bob" sorts before "Carl".
                return f1.getFriendNickname().compareToIgnoreCase(f2.getFriendNickname());
            }
        });
    }


    public void onDeleteClick(final Contact contact, final int position) {
        showProgressDialog(R.string.deleting_friend);

        // Deletes on the server first; the local lists change only after a successful reply.
        AppMain.getClient().deleteFriend(contact.getFriendId(), UserManager.getInstance().getUser("fl_user").getApiKey(), new Callback<ResponseString>() {
            @Override
            public void success(ResponseString responseString, Response response) {
                closeProgressDialog();
                if (StaticMethod.checkNullResponse(responseString)) {
                    if (responseString.isSuccess()) {
                        // Removes by position from the shown list and the contact from the full list.
                        mListContacts.remove(position);
                        // The full list holds the same Contact objects as the shown list, so
                        // removing by object finds the entry even when positions differ because of
                        // filtering.
                        mListContactsOriginal.remove(contact);
                        // Keeps the stored friend ids in step with the list.
                        PreferencesStore.getInstance().deleteFriendId(contact.getFriendId());
                        mContactsListAdapter.notifyDataSetChanged();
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

    public void onItemClick(Contact contact, int pos) {
    }

    /**
     * Opens the chat, passing the contact's nickname and id as the user_name and user_id extras.
     */
    public void onMessageClick(Contact contact, int pos) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("user_name", contact.getFriendNickname());
        intent.putExtra("user_id", contact.getFriendId());
        getActivity().startActivity(intent);
    }


    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_contacts_list;
    }

}
