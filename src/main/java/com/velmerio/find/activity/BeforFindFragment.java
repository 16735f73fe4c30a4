/*
 * Hosts a two-page ViewPager of FindsFragment and FindsTwoFragment and keeps a pair of tab labels
 * in step with the selected page. Each tab has two TextViews: one is shown while that page is
 * selected, the other while it is not. Tapping the unselected view moves the pager, and the
 * page-change listener then swaps visibility and records the new page in currIndex. Page views are
 * logged to analytics on resume and pause, and detaching clears the child fragment manager by
 * reflection.
 */
package com.velmerio.find.activity;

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

public class BeforFindFragment extends Fragment {
    /**
     * Index of the page last reported as selected; initView reads it to set the starting label
     * visibility, and onPageSelected updates it after swapping labels.
     */
    private int currIndex = 0;
    private ViewPager mpager;
    TextView find_renmai_all, find_renmai_alls, find_renmai_renmai,
            find_renmai_renmais;
    private ArrayList<Fragment> fragmentsList;
    FindsFragment finds;
    FindsTwoFragment findtwo;
    private View rootView;
    IntentFilter myIntentFilter = new IntentFilter();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root.
        rootView = inflater.inflate(R.layout.befor_find_fragment, null);
        initView(rootView);
        return rootView;
    }

    public void initView(View view) {

        find_renmai_all = (TextView) view.findViewById(R.id.find_renmai_all);
        find_renmai_alls = (TextView) view.findViewById(R.id.find_renmai_alls);
        find_renmai_renmai = (TextView) view
                .findViewById(R.id.find_renmai_renmai);
        find_renmai_renmais = (TextView) view
                .findViewById(R.id.find_renmai_renmais);
        // Matches the pager's starting page 0: the first tab shows its selected view, and the
        // second tab shows its clickable view.
        if (currIndex == 0) {
            find_renmai_renmai.setVisibility(View.GONE);
            find_renmai_renmais.setVisibility(View.VISIBLE);
            find_renmai_all.setVisibility(View.VISIBLE);
            find_renmai_alls.setVisibility(View.GONE);
        } else if (currIndex == 1) {
            find_renmai_all.setVisibility(View.GONE);
            find_renmai_alls.setVisibility(View.VISIBLE);
            find_renmai_renmai.setVisibility(View.VISIBLE);
            find_renmai_renmais.setVisibility(View.GONE);
        }
        // Only the unselected-state views get click listeners, so tapping an already selected tab
        // does nothing.
        find_renmai_renmais.setOnClickListener(new MyOnClickListener(1));
        find_renmai_alls.setOnClickListener(new MyOnClickListener(0));
        finds = new FindsFragment();
        findtwo = new FindsTwoFragment();
        fragmentsList = new ArrayList<Fragment>();
        // The pager gets fresh instances, not the finds and findtwo fields.
        fragmentsList.add(new FindsFragment());
        fragmentsList.add(new FindsTwoFragment());
        mpager = (ViewPager) view.findViewById(R.id.vPager);
        // The child fragment manager nests the page fragments under this fragment.
        mpager.setAdapter(new MyCircleAdapters(getChildFragmentManager(),
                fragmentsList));
        mpager.setCurrentItem(0);
        mpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is the pager position this listener jumps to: 1 for the second tab, 0 for the
         * first.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mpager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    // The currIndex checks only hide the previous tab's selected view when leaving
                    // that tab; the lines after them always set the newly selected tab's pair.
                    if (currIndex == 1) {
                        find_renmai_renmai.setVisibility(View.GONE);
                        find_renmai_renmais.setVisibility(View.VISIBLE);
                    }

                    find_renmai_all.setVisibility(View.VISIBLE);
                    find_renmai_alls.setVisibility(View.GONE);
                    break;
                case 1:
                    if (currIndex == 0) {
                        find_renmai_all.setVisibility(View.GONE);
                        find_renmai_alls.setVisibility(View.VISIBLE);

                    }
                    find_renmai_renmai.setVisibility(View.VISIBLE);
                    find_renmai_renmais.setVisibility(View.GONE);
                    break;
            }
            // Recorded after the swap so the checks above compare against the previous page.
            currIndex = arg0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics measures the time this screen is visible.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
    @Override
    public void onDetach() {
        super.onDetach();

        try {

            // Drop the support library's child fragment manager so it is not reused after detaching
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {

            // Failing to find or write the field is rethrown unchecked, so detaching crashes
            // rather than continuing with the manager still set.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {

            throw new RuntimeException(e);
        }
    }
}
