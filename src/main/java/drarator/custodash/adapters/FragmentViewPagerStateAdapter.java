package drarator.custodash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager pages whose list can change: pages are added, inserted, removed and renamed, and the pager
 * rebuilds its pages on notifyDataSetChanged.
 */
public class FragmentViewPagerStateAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTitles = new ArrayList<>();

    public FragmentViewPagerStateAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    /**
     * A position past the end appends the page, and a negative one puts it first.
     */
    public void insertFragment(Fragment fragment, String title, int position) {
        position = Math.max(0, Math.min(position, mFragments.size()));
        mFragments.add(position, fragment);
        mTitles.add(position, title);
    }

    public void removeFragment(int position) {
        if (position >= 0 && position < mFragments.size()) {
            mFragments.remove(position);
            mTitles.remove(position);
        }
    }

    public void clear() {
        mFragments.clear();
        mTitles.clear();
    }

    public void changePageTitle(int position, String title) {
        mTitles.set(position, title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Pages are kept by position, so after a change every page is rebuilt at its new place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
