/*
 * Serves the camera screen's fragments to a pager straight from the supplied list, so page
 * positions and count follow that list.
 */
package com.dorrolor.gzrb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The camera screen's pages (video and photo fragments), in list order.
 */
public class CameraPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CameraPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instances held in the list rather than creating new ones.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
