/*
 * Lets the user search other users by text from an action-bar SearchView, lists the results, and
 * on a long press opens a dialog whose result adds or removes that user as a friend or opens a
 * chat with them. A submitted query goes to searchFriends, whose callback refills mListUsers, the
 * same list the adapter shows, and marks each result invited if its id is among the friend ids
 * kept by PreferencesStore. The long click stores the row in cPos, and onActivityResult later acts
 * on that row, so the two must happen in that order. The add and delete calls update the stored
 * friend ids, so later dialogs see the new state.
 */
package drarator.custodash.fragments.messaging;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.activities.SearchFriendsActivity;
import drarator.custodash.adapters.SearchUserAdapter;
import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.SearchFriendsDialogFragment;
import drarator.custodash.pojo.Responses.ResponseSearchUser;
import drarator.custodash.pojo.Responses.ResponseString;
import drarator.custodash.pojo.User;
import drarator.custodash.utils.StaticMethod;

public class SearchUserFragment extends SuperFragment {

    @InjectView(R.id.ll_search_logo)
    LinearLayout mLlSearchLogo;
    @InjectView(R.id.etSearchUser)
    EditText mEtSearch;
    @InjectView(R.id.lvUsers)
    ListView mListView;

    private SearchUserAdapter mSearchUserAdapter;
    private ArrayList<User> mListUsers;

    private int cPos;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.messages, menu);
        MenuItem actionMessaging = menu.findItem(R.id.menu_messaging);
        // The SearchView is built with the action bar's themed context, so the host activity must
        // be a SearchFriendsActivity; with any other host the cast throws.
        SearchView sv = new SearchView(((SearchFriendsActivity) getActivity()).getSupportActionBar().getThemedContext());
        EditText searchPlate = (EditText) sv.findViewById(R.id.search_src_text);

        // Reflection reaches a private TextView field to drop the cursor drawable; any failure is
        // swallowed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchPlate, 0); //This sets the cursor resource ID to 0 or @null
        } catch (Exception e) {
        }

        // The item shows in the bar when there is room and collapses to an icon, expanding into
        // the SearchView set as its action view.
        MenuItemCompat.setShowAsAction(actionMessaging, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(actionMessaging, sv);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries shorter than three characters only show a hint toast: "ab" is rejected,
                // while "abc" starts a search.
                int searchLength = 3;
                String text = query;

                if (text.length() < searchLength) {
                    showToast(getString(R.string.title_search_friends));
                } else {
                    searchFriends(text);
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so nothing
                // is searched until submit.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_messaging) {
            // Consumes the selection of the search item so that it is not passed on to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The list is created once and handed to the adapter; later searches mutate it in place,
        // so the adapter sees them after notifyDataSetChanged, and replacing the reference would
        // detach it.
        mListUsers = new ArrayList<>();
        mSearchUserAdapter = new SearchUserAdapter(getActivity(), mListUsers);
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        mListView.setAdapter(mSearchUserAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // cPos is the only link between this long click and the dialog's result in
                // onActivityResult. The dialog is given the nickname and whether the id is already
                // a friend, and the fragment is set as its target with request code 2 so that the
                // result comes back here.
                cPos = position;
                SearchFriendsDialogFragment dialog = SearchFriendsDialogFragment.getInstance(mListUsers.get(position).getNickname(), PreferencesStore.getInstance().getFriendsIds().contains(mListUsers.get(cPos).getId()));
                dialog.setTargetFragment(SearchUserFragment.this, 2);
                dialog.show(getFragmentManager(), "TAG");
                return true;
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideSoftKeyboard();
        // The branch is chosen by resultCode alone; requestCode is not checked.
        switch (resultCode) {
            case Activity.RESULT_OK:

                // RESULT_OK toggles friendship: a user already in the stored friend ids is
                // deleted, any other user is added.
                if (PreferencesStore.getInstance().getFriendsIds().contains(mListUsers.get(cPos).getId())) {
                    onDeleteClick(mListUsers.get(cPos), cPos);
                } else {
                    onAddClick(mListUsers.get(cPos), cPos);
                }
                break;
            case 4: // start chat with the selected user
                onMessageClick(mListUsers.get(cPos), cPos);
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    private void searchFriends(String text) {
        hideSoftKeyboard();
        showProgressBar();
        // Retrofit delivers this callback on the Android main thread, so it can update views
        // directly.
        AppMain.getClient().searchFriends(UserManager.getInstance().getUser("fl_user").getApiKey(), text, new Callback<ResponseSearchUser>() {
            @Override
            public void success(ResponseSearchUser searchResponse, Response response) {
                hideProgressBar();
                // Old results are cleared before the response is checked, so an unsuccessful or
                // null response still empties the list.
                mListUsers.clear();
                mSearchUserAdapter.notifyDataSetChanged();
                if (StaticMethod.checkNullResponse(searchResponse)) {
                    if (searchResponse.isSuccess() == true) {
                        Set<String> friendIds = PreferencesStore.getInstance().getFriendsIds();
                        for (int i = 0; i < searchResponse.getResult().size(); i++) {
                            // When no friend-id set is stored, the invited flag of each result is
                            // left as the server sent it.
                            if (friendIds != null) {
                                searchResponse.getResult().get(i).setInvited(friendIds.contains(searchResponse.getResult().get(i).getId()));
                            }
                            mListUsers.add(searchResponse.getResult().get(i));
                        }
                        mSearchUserAdapter.notifyDataSetChanged();
                        // An empty result brings the search logo back and hides the list; any
                        // result does the opposite.
                        if (mListUsers.size() > 0) {
                            mLlSearchLogo.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            mLlSearchLogo.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(searchResponse.getMessage());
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

    public void onAddClick(final User user, final int pos) {
        showProgressDialog(R.string.adding_friend);
        AppMain.getClient().addFriends(user.getId(), UserManager.getInstance().getUser("fl_user").getApiKey(), new Callback<ResponseString>() {
            @Override
            public void success(ResponseString stringResponse, Response response) {
                closeProgressDialog();
                if (StaticMethod.checkNullResponse(stringResponse)) {
                    if (stringResponse.isSuccess() == true) {
                        showToast(stringResponse.getResult());
                        // On success the row is marked invited and the id is recorded, so the next
                        // long click on this user offers delete.
                        mListUsers.get(pos).setInvited(true);
                        PreferencesStore.getInstance().addFriendId(mListUsers.get(pos).getId());
                        mSearchUserAdapter.notifyDataSetChanged();
                    } else {
                        showToast(stringResponse.getMessage());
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

    public void onDeleteClick(final User user, int pos) {
        showProgressDialog(R.string.deleting_friend);
        AppMain.getClient().deleteFriend(user.getId(), UserManager.getInstance().getUser("fl_user").getApiKey(), new Callback<ResponseString>() {
            @Override
            public void success(ResponseString stringResponse, Response response) {
                closeProgressDialog();
                if (StaticMethod.checkNullResponse(stringResponse)) {
                    if (stringResponse.isSuccess() == true) {
                        // The row is unmarked and the stored friend id removed; that set is what
                        // the next dialog and the RESULT_OK branch consult.
                        user.setInvited(false);
                        PreferencesStore.getInstance().deleteFriendId(user.getId());
                        mSearchUserAdapter.notifyDataSetChanged();
                    } else {
                        showToast(stringResponse.getMessage());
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

    public void onMessageClick(User user, int pos) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // These extra keys match the ones the chat notification in MyGcmListenerService puts on
        // its intent.
        intent.putExtra("user_name", user.getNickname());
        intent.putExtra("user_id", user.getId());
        getActivity().startActivity(intent);
    }

    public void onItemClick(User user, int position) {
        showToast("developed: show profile");
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        // This layout must contain the views bound by the view injector.
        return R.layout.fragment_search_users;
    }
}
