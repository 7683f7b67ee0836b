package drarator.custodash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager pages kept in memory, each with its tab title, in the order they were added.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    /** Item ids of each adapter start here, so a new adapter never finds an old page by its tag. */
    private static long sNextFirstId;

    private final long mFirstId = sNextFirstId += 1L << 32;
    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTitles = new ArrayList<>();

    public FragmentViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    public void clear() {
        mFragments.clear();
        mTitles.clear();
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
    public long getItemId(int position) {
        return mFirstId + position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * A page no longer in the list is dropped by the pager on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = mFragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    /**
     * A dropped page is removed from the fragment manager, not only detached, so it does not stay
     * there after the pager let it go.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mFragments.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
