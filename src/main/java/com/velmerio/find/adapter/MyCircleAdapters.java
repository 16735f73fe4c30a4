/*
 * Serves a ViewPager from a fixed list of fragments, one page per list entry.
 */
package com.velmerio.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 发现页的页卡适配器：每页一个Fragment
 */
public class MyCircleAdapters extends FragmentPagerAdapter {
	private List<Fragment> fragmentsList;

	public MyCircleAdapters(FragmentManager fm, List<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager calls this only when no fragment for the position is attached yet, so the list
		// order must stay matched to page positions.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
