/*
 * Hosts two child fragments in a ViewPager and keeps two pairs of title text views in step with
 * the selected page, so each pair shows one view for the active page and the other for the
 * inactive one. Tapping the visible inactive-tab view pages to the other child. The page listener
 * then swaps visibility and records the index in currIndex. On detach, the private child-manager
 * field of the support Fragment is cleared by reflection.
 */
package com.velmerio.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.find.adapter.MyCircleAdapters;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FindFragment extends Fragment {
    private ViewPager mpager;//页卡内容  
    private View rootView;
    TextView find_renmai_all;
    TextView find_renmai_alls;
    TextView find_renmai_renmai;
    TextView find_renmai_renmais;
    /**
     * Index of the selected page, 0 or 1; initView reads it, and onPageSelected updates it after
     * switching the titles.
     */
    private int currIndex = 0;//当前页卡编号
    FindsFragment finds;
    FindsTwoFragment findtwo;
    IntentFilter myIntentFilter = new IntentFilter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.befor_find_fragment, null);
		initView(rootView);
		return rootView;
	}

	 
	private ArrayList<Fragment> fragmentsList;
	//初始化控件
	public void initView(View view) {
		find_renmai_all=(TextView)view.findViewById(R.id.tv_recommend);
		find_renmai_alls=(TextView)view.findViewById(R.id.userinfo_gengduo);
		find_renmai_renmai=(TextView)view.findViewById(R.id.userinfo_gengtxinziliao);
		find_renmai_renmais=(TextView)view.findViewById(R.id.tv_ye);
		
		// Page 0 shows tv_recommend and tv_ye, and page 1 shows userinfo_gengduo and
		// userinfo_gengtxinziliao; the other view of each pair is hidden.
		if(currIndex==0){
			find_renmai_renmai.setVisibility(View.GONE);
			find_renmai_renmais.setVisibility(View.VISIBLE);
			
			find_renmai_all.setVisibility(View.VISIBLE);
			find_renmai_alls.setVisibility(View.GONE);
		}else if(currIndex==1){
			find_renmai_all.setVisibility(View.GONE);
			find_renmai_alls.setVisibility(View.VISIBLE);
			
			find_renmai_renmai.setVisibility(View.VISIBLE);
			find_renmai_renmais.setVisibility(View.GONE);
		}
		
		// tv_ye, visible on page 0, leads to page 1, and userinfo_gengduo, visible on page 1,
		// leads back to page 0.
		find_renmai_renmais.setOnClickListener(new MyOnClickListener(1));
		find_renmai_alls.setOnClickListener(new MyOnClickListener(0));
		finds = new FindsFragment();
		findtwo = new FindsTwoFragment();
		
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new FindsFragment());
		fragmentsList.add(new FindsTwoFragment());
		mpager = (ViewPager) view.findViewById(R.id.resource_radiogroup);
		// The adapter uses the child fragment manager, so both pages belong to this fragment
		// rather than to the activity.
		mpager.setAdapter(new MyCircleAdapters(getChildFragmentManager(),
				fragmentsList));
		mpager.setCurrentItem(0);
		mpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mpager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Going from page 1 to page 0 hides userinfo_gengtxinziliao, shows tv_ye, shows
			// tv_recommend and hides userinfo_gengduo; when the index is already 0, only the
			// second pair is reset.
			switch (arg0) {
			case 0:
				if(currIndex==1){
					find_renmai_renmai.setVisibility(View.GONE);
					find_renmai_renmais.setVisibility(View.VISIBLE);
				}
				find_renmai_all.setVisibility(View.VISIBLE);
				find_renmai_alls.setVisibility(View.GONE);
				break;
			case 1:
				if(currIndex==0){
					find_renmai_all.setVisibility(View.GONE);
					find_renmai_alls.setVisibility(View.VISIBLE);
				}
				
				find_renmai_renmai.setVisibility(View.VISIBLE);
				find_renmai_renmais.setVisibility(View.GONE);
				break;
			 
			}
			// Recorded after the switch, so the checks above always compare against the previous
			// page.
			currIndex = arg0;
		}
	}
	
	@Override
	public void onResume() {
		 super.onResume();
		 MobclickAgent.onPageStart( "MainScreen" );
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "MainScreen"); 
    }
    
    @Override
	public void onDetach() {
		super.onDetach();
		try {
		// Reflection sets the private mChildFragmentManager of the support Fragment class to null
		// after detaching; if that field is absent or inaccessible, detaching throws a
		// RuntimeException.
		Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		childFragmentManager.setAccessible(true);
		childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
		throw new RuntimeException(e);
		}
	}
}
