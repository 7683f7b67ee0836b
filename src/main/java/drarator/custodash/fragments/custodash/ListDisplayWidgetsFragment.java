/*
 * Lists the widgets of one tab in read-only form and opens a full-table screen for a widget when
 * asked. newInstance puts the tab UUID in the arguments. onCreateFragment reads it, fetches the
 * tab's widget UUID list from UIManager and builds the adapter, which the list view receives in
 * onCreateViewFragment. While the fragment is resumed, a receiver for the REFRESH_SCREEN broadcast
 * is registered and makes the adapter update. onPause unregisters it.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.activities.FullTableDisplayActivity;
import drarator.custodash.adapters.ListEditWidgetsAdapter;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;

public class ListDisplayWidgetsFragment extends SuperFragment{

    @InjectView(R.id.listWidgets) ListView mListView;
    private ListEditWidgetsAdapter mAdapter;
    /**
     * This is the list the adapter was built from; showFullTable turns a tapped row position into
     * its widget UUID through it.
     */
    private ArrayList<UUID> mUUIDs;

    private static final String EXTRA_TAB_POSITION = "UniverasalWidgetFragment_tabPosition";
    private UUID mTabUUID = null;

    public ListDisplayWidgetsFragment() {
    }

    public static Fragment newInstance(UUID tabUUID){
        ListDisplayWidgetsFragment fragment = new ListDisplayWidgetsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB_POSITION,tabUUID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered in onResume and unregistered in onPause, so refresh broadcasts only reach the
     * list while the fragment is in the foreground.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver получен, UUID = ");
            updateWidgets();
        }
    };

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Выбираем все айдишки виджетов текущей вкладки
        if (getArguments() != null) {
            mTabUUID = (UUID) getArguments().getSerializable(EXTRA_TAB_POSITION);
        }
        mUUIDs = UIManager.getInstance().getTabItemWidgetUUIDList(mTabUUID);

        // The third argument is false here and true in ListEditWidgetsFragment, which sets an edit
        // listener instead of this watch listener.
        mAdapter = new ListEditWidgetsAdapter(getContext(),mUUIDs, false);
        mAdapter.setOnWatchListener(new ListEditWidgetsAdapter.OnWatchListener() {
            @Override
            public void onTable(int position) {
                showFullTable(mUUIDs.get(position));
            }
        });
    }

    /**
     * The UUID goes into the "uuid" extra as a Serializable, so FullTableDisplayActivity must read
     * that same key.
     */
    private void showFullTable(UUID uuid){
        Intent intent = new Intent(getActivity(), FullTableDisplayActivity.class);
        intent.putExtra("uuid", uuid);
        startActivity(intent);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_universal_list_widget;
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        mListView.setAdapter(mAdapter);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_SCREEN"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    private void updateWidgets(){
        mAdapter.update();
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

}
