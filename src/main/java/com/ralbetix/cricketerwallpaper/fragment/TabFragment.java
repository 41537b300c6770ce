/*
 * Builds the home screen: inflates fragment_tab, gives its ViewPager a FragmentPagerAdapter with
 * one page per entry of the titles array, then links the TabLayout so each tab takes its page's
 * title. newInstance stores its two strings as arguments, which this class never reads.
 */
package com.ralbetix.cricketerwallpaper.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetix.cricketerwallpaper.R;

/**
 * The home screen: tabs for the two category grids and the about page.
 */
public class TabFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static TabFragment newInstance(String param1, String param2) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the page fragments belong to this fragment, so they go
        // when it goes.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Its length sets the page count, so its order must match getItem's: category 1,
            // category 2, about.
            private final int[] titles = {R.string.tab_category1, R.string.tab_category2, R.string.tab_about};

            // Called only when the pager has no fragment yet for that position; 0 and 1 give the
            // category grids and any other position, here only 2, gives the about page.
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return Category1Fragment.newInstance("", "");
                } else if (position == 1) {
                    return Category2Fragment.newInstance("", "");
                }
                return AboutFragment.newInstance("", "");
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // getString needs this fragment to be attached, which holds while the pager shows
                // it.
                return getString(titles[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // The tabs are filled from getPageTitle once setupWithViewPager has linked them to the
        // pager.
        return view;
    }
}
