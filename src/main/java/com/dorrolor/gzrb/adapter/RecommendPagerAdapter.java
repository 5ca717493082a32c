/*
 * Pages NewsList items as HeaderFragments in a ViewPager. instantiateItem gives the current item
 * to whichever fragment the base class returns, whether getItem created it or it was reattached,
 * so a reused fragment shows the item now at its position.
 */
package com.dorrolor.gzrb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.fragment.HeaderFragment;

import java.util.List;

public class RecommendPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private List<NewsList> titles;

	public RecommendPagerAdapter(FragmentManager fm, List<NewsList> titles) {
		super(fm);
		this.fm = fm;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return HeaderFragment.newInstance(titles.get(position));
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Fragment instantiateItem(ViewGroup container, int position) {
		HeaderFragment fragment = (HeaderFragment) super.instantiateItem(container, position);
		fragment.setEntity(titles.get(position));
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as changed, so notifyDataSetChanged re-runs instantiateItem and
		// refreshes each fragment's entity.
		return POSITION_NONE;
	}
}
