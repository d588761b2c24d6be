/*
 * Builds a three-page pager and has the TabLayout mirror it. getItem picks the fragment by
 * position, and clearNotify maps the same positions to UserManager's three notify flags, so
 * TITLES, the fragments and the flags must stay in the same order. The page listener clears a flag
 * when the user moves to a page. loadData clears the flag of the page showing when the screen
 * opens, which is not reported as a page change.
 */
package com.tornevik.portal.profile.infos;

import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.UserManager;

/**
 * My messages: replies to me, likes and system notices, one tab each. Showing a tab clears its
 * new-message flag.
 */
public class PersonalMsgActivity extends AppBaseActivity {

    /**
     * The length sets the page count; index 0, 1 and 2 must match the cases in getItem and
     * clearNotify.
     */
    private static final String[] TITLES = {"回复", "赞", "通知"};

    private ViewPager mViewPager;

    @Override
    protected void initVar() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_msg);
        setSecondaryTitleBar("消息");
        mViewPager = (ViewPager) findViewById(R.id.vp_personal_msg);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return MsgReplyFragment.newInstance();
                    case 1:
                        return MsgBeLikedFragment.newInstance();
                    // Covers position 2; a title added without a new case would also get a system
                    // notice page.
                    default:
                        return MsgSystemNotifiFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager takes the tab labels from here.
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_personal_msg)).setupWithViewPager(mViewPager);
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                clearNotify(position);
            }
        });
    }

    @Override
    protected void loadData() {
        // On a fresh pager getCurrentItem is 0, so opening the screen clears the reply flag.
        clearNotify(mViewPager.getCurrentItem());
    }

    private void clearNotify(int position) {
        UserManager userManager = UserManager.getInstance(mContext);
        switch (position) {
            case 0:
                userManager.saveNotifyCommentsState(false);
                break;
            case 1:
                userManager.saveNotityLikeState(false);
                break;
            // Position 2, the system notice tab, and any higher position.
            default:
                userManager.saveNotifySystemState(false);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
