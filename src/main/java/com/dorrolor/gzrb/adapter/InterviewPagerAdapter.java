/*
 * Pages two fragments from the supplied list under fixed tab titles.
 */
package com.dorrolor.gzrb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class InterviewPagerAdapter extends FragmentPagerAdapter {
    String newsid;
    List<Fragment> fragments ;
    public InterviewPagerAdapter(FragmentManager fm, String newsid,List<Fragment> fragments ) {
        super(fm);
        this.newsid=newsid;
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        // The count is fixed at 2 whatever the list size, so fragments needs at least two entries
        // or getItem throws.
        return 2;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled 直播 and every other position 讨论区.
        return position==0?"直播":"讨论区";
    }
}
