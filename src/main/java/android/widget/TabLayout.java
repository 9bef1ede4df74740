/*
 * Builds a horizontal row of text tabs, one per title, inside a LuaActivity, and clicking a tab
 * moves a bound ViewPager to that tab's page. Text colour and background are read only when a tab
 * is created, so setTabTextColor and setTabBackground must be called before setItems or newTab to
 * affect those tabs. bindViewPager must be called before any tab is clicked, because the click
 * handler reads mPager at that moment.
 */
package android.widget;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mirono.LuaActivity;
import com.obverel.PBA.R;

import java.math.BigInteger;

class TabLayout extends LinearLayout {


    private int mode;
    private LuaActivity mActivity;
    /**
     * One params object is shared by every tab. With WRAP_CONTENT width and weight 1 (set in the
     * constructor), each tab takes an equal share of the row's spare width.
     */
    private LinearLayout.LayoutParams mTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private int mTabBackgroundResId = R.drawable.ripple_mask;
    private ViewPager mPager;
    private long mTabTextColor;

    public TabLayout(LuaActivity activity) {
        super(activity);
        mTabParams.weight = 1;
        mActivity = activity;
        setOrientation(LinearLayout.HORIZONTAL);
    }


    public void bindViewPager(ViewPager pager) {
        mPager = pager;
    }

    public TextView getItem(int i) {
        return (TextView) getChildAt(i);
    }

    public void newTab(String title, int pos) {
        TextView tab = new TextView(mActivity);
        // the colour is kept as a long; only its low 32 bits are used
        tab.setTextColor(BigInteger.valueOf(mTabTextColor).intValue());
        tab.setText(title);
        // Every tab starts half transparent, and setItems brings only the first one to full
        // opacity.
        tab.setAlpha(0.5f);
        tab.setLayoutParams(mTabParams);
        tab.setBackgroundResource(mTabBackgroundResId);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is captured when the tab is created, so tab i always selects page i of the
                // pager.
                mPager.setCurrentItem(pos);
            }
        });
        this.addView(tab);
    }

    public void setItems(String[] tabs) {

        int i = 0;
        for (String s : tabs) {
            newTab(s, i);
            i++;
        }

        // Only the tab at index 0 is made fully opaque; clicking a tab changes no tab's alpha.
        getChildAt(0).setAlpha(1);
    }


    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
    }

    public void setTabTextColor(long color) {
        mTabTextColor = color;
    }
}
