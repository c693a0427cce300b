/*
 * Supplies the five pages of a ViewPager guide: the first four are GuideFragment1 instances told
 * their page index, and the fifth is a GuideFragment2.
 */
package com.system.report.jujireportsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.system.report.jujireportsystem.fragment.GuideFragment1;
import com.system.report.jujireportsystem.fragment.GuideFragment2;

public class GuideViewPagerAdapter extends FragmentStatePagerAdapter {

    public GuideViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 3 go to GuideFragment1 with the index passed through, and position 4, the
        // last of getCount's five, gets GuideFragment2.
        if (position < 4) {
            fragment = GuideFragment1.newInstance(position);
        } else{
            fragment = new GuideFragment2();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
        // is called.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
