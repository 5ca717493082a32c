/*
 * Supplies one fragment per column to a ViewPager and picks the fragment class from the column's
 * aliasname. "应用", "兴趣" and "直播" get their own fragments; every other column gets a NewsFragment.
 */
package com.dorrolor.gzrb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.fragment.APPFragment;
import com.dorrolor.gzrb.fragment.InterestFragment;
import com.dorrolor.gzrb.fragment.LiveFragment;
import com.dorrolor.gzrb.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {

    private List<Columnitem> titles = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fm, List<Columnitem> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        // Exact string comparisons are checked in order; an aliasname that matches none of them
        // falls through to NewsFragment.
        return titles.get(position).getAliasname().equals("应用") ? APPFragment.newInstance(titles.get(position)) : titles.get(position).getAliasname().equals("兴趣") ? InterestFragment.newInstance(titles.get(position)) : titles.get(position).getAliasname().equals("直播") ? LiveFragment.newInstance(titles.get(position)) : NewsFragment.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged re-instantiate every page. FragmentPagerAdapter
        // looks fragments up by item id, so getItem runs only for positions with no existing
        // fragment.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }
}
