/*
 * Creates the fragment for a tab position on first request and caches it in a static map, so later
 * calls with the same position return the same instance. Each call also stores the requested
 * position in the shared preferences from UIUtils.
 */
package com.velmerio.factory;

import android.support.v4.app.Fragment;

import com.velmerio.active.activity.HomesFragment;
import com.velmerio.find.activity.FindFragment;
import com.velmerio.fragment.ChatAllHistoryFragment;
import com.velmerio.my.activity.MyCiachoFragment;
import com.velmerio.other.activity.Resource_her_commend;
import com.velmerio.other.activity.Resource_quanbu;
import com.velmerio.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
//"创建工厂来生产实例对象"
	private static Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	
	public static Fragment createFragment(int position)
	{
		
		// Written before the cache lookup, so the stored position updates even when a cached
		// fragment is returned.
		UIUtils.getSpf().edit().putInt("position",position).commit();
		
		Fragment fragment=fragmentMap.get(position);
		
		
		if(fragment==null)//"说明没有缓存;"
		{
			// No case matches a position outside 0 to 5, so null is stored and returned for it.
			switch (position) {

			case 0:
				fragment= new HomesFragment();
				break;
			case 1:
				fragment=new FindFragment();
				break;
			case 2:
				fragment=new ChatAllHistoryFragment();
				break;
			case 3:
				fragment = new MyCiachoFragment();
				break;
			case 4:
				fragment = new Resource_quanbu();
				break;
			case 5:
				fragment = new Resource_her_commend();
				break;
			}	
		//"保存Fragment到Map中;"
			fragmentMap.put(position, fragment);
		}
	
		
		return fragment;
	}
}
