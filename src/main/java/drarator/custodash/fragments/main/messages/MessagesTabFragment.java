/*
 * Hosts a two-tab pager, Inbox then Contacts, with tabs drawn by a PagerSlidingTabStrip. The
 * adapter and its page fragments are built once in onCreateFragment and attached to the ViewPager
 * in onCreateViewFragment, which relies on that order.
 */
package drarator.custodash.fragments.main.messages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import drarator.custodash.R;
import drarator.custodash.adapters.FragmentViewPagerStateAdapter;
import drarator.custodash.fragments.SuperFragment;

public class MessagesTabFragment extends SuperFragment {
    private FragmentViewPagerStateAdapter mPagerAdapter;

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_main_tab;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The child fragment manager keeps the page fragments nested under this fragment rather
        // than the activity.
        mPagerAdapter = new FragmentViewPagerStateAdapter(getChildFragmentManager());

        InboxFragment inboxFragment = new InboxFragment();
        // Page order follows insertion order: Inbox first, Contacts second.
        mPagerAdapter.addFragment(inboxFragment, getString(R.string.inbox));

        ContactsFragment contactsFragment = new ContactsFragment();
        mPagerAdapter.addFragment(contactsFragment, getString(R.string.contacts));
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        // Bind the tabs to the ViewPager
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 10 exceeds the two pages, so both pages stay alive instead of being recreated
        // when tabs switch.
        mViewPager.setOffscreenPageLimit(10);
        mTabs.setViewPager(mViewPager);
        // Tab titles are drawn in white.
        mTabs.setTextColor(Color.WHITE);

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // The strip forwards page events to this listener, whose methods all do nothing.
        mTabs.setOnPageChangeListener(listener);

        return rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

}
