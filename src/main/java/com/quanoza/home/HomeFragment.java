package com.quanoza.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.MainPageTabFragment;
import com.quanoza.R;
import com.quanoza.home.search.HomeSearchActivity;
import com.quanoza.view.ClickChecker;

/**
 * 首页: the 动态, 关注 and 订阅 pages in a ViewPager under a tab strip. All three
 * pages are kept alive while the user switches between them.
 */
public class HomeFragment extends MainPageTabFragment {
    private static final String KEY_STATUS = "key_status";
    private static final String[] TITLES = {"动态", "关注", "订阅"};
    private View mTitleBar;

    public static Fragment newInstance(boolean isStatusShow) {
        HomeFragment fg = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_STATUS, isStatusShow);
        fg.setArguments(args);
        // The white tab strip sits under a shown status bar background.
        fg.setStatusType(true);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mTitleBar = view.findViewById(R.id.ll_home_title);
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Debounces rapid taps so that search opens only once.
                if (!ClickChecker.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), HomeSearchActivity.class));
                }
            }
        });
        setUpViewForStatusSetting(getArguments().getBoolean(KEY_STATUS));
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_home);
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return DynamicFragment.newInstance();
                    case 1:
                        return FollowFragment.newInstance();
                    default:
                        return SubscribeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tab_home)).setupWithViewPager(pager);
        return view;
    }

    /** Pads the title bar below the status bar while its background is shown. */
    @Override
    public void setUpViewForStatusSetting(boolean isStatusShow) {
        if (mTitleBar != null) {
            int top = isStatusShow ? DifWindowUtils.getStatusBarHeight(mTitleBar.getContext()) : 0;
            mTitleBar.setPadding(0, top, 0, 0);
        }
    }
}
