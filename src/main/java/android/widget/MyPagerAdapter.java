/*
 * Serves a fixed list of prebuilt Views to a ViewPager: instantiateItem adds the view at a
 * position to the container and returns the view itself as the key, isViewFromObject matches by
 * identity, and destroyItem removes the same view, so pages are reused rather than recreated.
 * Titles come from an array only the third constructor sets.
 */
package android.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    private String[] mTabNameList;

    public MyPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    public MyPagerAdapter(View[] pages) {
        mViewList = Arrays.asList(pages);
    }

    public MyPagerAdapter(View[] pages, String[] titles) {
        mViewList = Arrays.asList(pages);
        mTabNameList = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share the page positions, so the array needs one entry per view.
        return mTabNameList[position];
    }

    public String[] getTabNameList() {
        return mTabNameList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
