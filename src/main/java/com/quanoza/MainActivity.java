/*
 * Hosts the three bottom tabs of the main screen. Each tab is a fragment kept by the fragment
 * manager under its tab index as its tag, and the status bar follows the active tab. Icon clicks,
 * setPage, onNewIntent and onActivityResult all set mCurrentIndex and then call refresh. refresh
 * selects the matching icon, creates or shows the current fragment and hides the others. Fragments
 * report status-bar changes directly through onStatusTypeUpdate or by posting NormalMsgEvent codes
 * over EventBus. LiveMsgEvent codes make the live tab refresh. Events arrive only between onResume
 * and onPause.
 */
package com.quanoza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.activity.SplashView;
import com.quanoza.home.HomeFragment;
import com.quanoza.receiver.NotifyJumpHandler;
import com.tornevik.portal.live.LiveHomeFragment;
import com.tornevik.portal.live.LiveMsgEvent;
import com.tornevik.portal.live.NormalMsgEvent;
import com.tornevik.portal.search.OnMainPageTabCallback;
import com.tornevik.portal.search.SearchFragment;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用主页
 */

public class MainActivity extends AppBaseActivity implements View.OnClickListener, OnMainPageTabCallback {
    public static final String ACTION_START_NORMAL = "action_start_normal";
    public static final String ACTION_START_AD = "action_start_ad";
    /**
     * Bottom icon ids in tab order. A view's position in this list is its tab index and also the
     * tag of its fragment.
     */
    private List<Integer> mBottomImageIds;
    /**
     * Index of the selected tab: 0 is home, 1 is live and 2 is person, matching the cases in
     * refresh.
     */
    private int mCurrentIndex;


    private SearchFragment mSearchFragment;
    /**
     * Always true here; it is passed to the home and live fragments when they are created.
     */
    private boolean mIsStatusHide;
    private String mStartAction;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here means nothing is delivered while the activity is paused. Sticky events
        // posted in the meantime arrive on the next resume.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onMsgEvent(LiveMsgEvent event) {
        Logger.i(1, "get event sticky:" + event.status);
        // The sticky copy is removed at once so the same event is not handed over again on the
        // next registration.
        EventBus.getDefault().removeStickyEvent(event);

        switch (event.status) {
            case 1:
                //支付成功
                Logger.i(1, "paySuccess");
                break;
            case 2:
                // Statuses 2, 3 and 4 all refresh the live tab, tag "1", but only if it has
                // already been created. Status 1 is only logged.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(1));
                if (fragment instanceof LiveHomeFragment) {
                    ((LiveHomeFragment) fragment).refresh();
                }
                break;
            case 3:
                Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(String.valueOf(1));
                if (fragment1 instanceof LiveHomeFragment) {
                    ((LiveHomeFragment) fragment1).refresh();
                }
                break;
            case 4:
                Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(String.valueOf(1));
                if (fragment2 instanceof LiveHomeFragment) {
                    ((LiveHomeFragment) fragment2).refresh();
                }
                break;
            default:
                break;

        }
    }

    @Subscribe
    public void onMsgEvent2(LiveMsgEvent event) {
        // Receives the same LiveMsgEvent posts as onMsgEvent, so both handlers run for each event.
        switch (event.status) {
            case 1:
                //支付成功
                Logger.i(1, "paySuccess");
                // Clears any sticky payment event so a later registration does not receive it.
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case 3:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(2));
                if (fragment instanceof LiveHomeFragment) {
                    Logger.i(1, "gogogo");
                }
                break;
            default:
                break;

        }
    }

    @Subscribe
    public void onMsgEventNormal(NormalMsgEvent event) {
        Logger.i(1, "event:" + event.event);
        // These are the codes posted by MainPageTabFragment.initStatusType. Codes 1 and 2 show or
        // hide the status bar background, and codes 3 and 4 turn light mode on or off.
        switch (event.event) {
            case 1:
                getStatusHandler().setStatusBarBgVisible(getWindow(), true);
                break;
            case 2:
                getStatusHandler().setStatusBarBgVisible(getWindow(), false);
                break;
            case 3:
                getStatusHandler().setStatusBarLightMode(getWindow(), true);
                break;
            case 4:
                getStatusHandler().setStatusBarLightMode(getWindow(), false);
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A missing extra counts as false, so such an intent opens tab 2 with the status bar
        // background hidden. A true value opens the home tab with the background visible.
        boolean b = intent.getBooleanExtra("flag", false);
        if (b) {
            mCurrentIndex = 0;
            refresh();
            getStatusHandler().setStatusBarBgVisible(getWindow(), true);
        } else {
            mCurrentIndex = 2;
            refresh();
            getStatusHandler().setStatusBarBgVisible(getWindow(), false);
        }
    }

    @Override
    protected boolean isInitWithSlidr() {
        return false;
    }

    @Override
    protected void initVar() {
        mBottomImageIds = Arrays.asList(R.id.iv_bottom_image_1, R.id.iv_bottom_image_2, R.id
                .iv_bottom_image_3);

        // Read here so that initView can compare it against ACTION_START_AD.
        mStartAction = getIntent().getAction();
        mIsStatusHide = true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        getStatusHandler().setStatusBarActive(getWindow());
        getStatusHandler().setStatusBarBgVisible(getWindow(), true);
        final SplashView splash = (SplashView) findViewById(R.id.view_splash);
        // For an ad start, the splash takes the drawable stored in the application, which is then
        // cleared so it is used only once.
        if (TextUtils.equals(ACTION_START_AD, mStartAction)) {
            splash.setAd(PingApplication.getInstance().getShareElementDrawable());
            PingApplication.getInstance().clearShareElementDrawable();
        }
        splash.hideAll();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Extras from the launching intent may open a detail screen on top of the tabs.
            NotifyJumpHandler.checkBundleForGotoDetails(mContext, b);

        }

        // Must come after setContentView because it looks up the icon views. Its refresh shows tab
        // 0, the default value of mCurrentIndex.
        initBottom();

    }


    /**
     * Checks tags "0" to "3" and forwards the status-bar visibility to each fragment there that
     * implements IWindowChangeInterface.
     */
    private void setFragmentViewForStatusBarChange(boolean isShow) {
        for (int i = 0; i < 4; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragment != null && fragment instanceof IWindowChangeInterface) {
                ((IWindowChangeInterface) fragment).setUpViewForStatusSetting(isShow);
            }
        }
    }

    private void initBottom() {
        for (Integer mBottomId : mBottomImageIds) {
            findViewById(mBottomId).setOnClickListener(this);
        }
        refresh();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Views that are not in the bottom list are ignored.
        if (mBottomImageIds.contains(view.getId())) {
            mCurrentIndex = mBottomImageIds.indexOf(view.getId());
            refresh();
        }
    }

    private void refresh() {

        //bottom icon refresh
        for (int i = 0; i < mBottomImageIds.size(); i++) {
            if (i == mCurrentIndex) {
                findViewById(mBottomImageIds.get(i)).setSelected(true);
            } else {
                findViewById(mBottomImageIds.get(i)).setSelected(false);
            }
        }
        //Fragment refresh
        for (int i = 0; i < 3; i++) {
            // Each tab index gets its own transaction, committed separately, and all of them use
            // the same fade animations.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.trans_fade_in, R.anim
                                    .trans_fade_out,
                            R.anim.trans_fade_in, R.anim
                                    .trans_fade_out);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (i == mCurrentIndex) {
                // Tab fragments are created on first selection and afterwards only hidden or
                // shown, so each keeps its state while off screen.
                if (fragment == null) {
                    switch (mCurrentIndex) {
                        case 0:
                            fragment = HomeFragment.newInstance(mIsStatusHide);
                            break;
                        case 1:
                            fragment = LiveHomeFragment.newInstance(mIsStatusHide);
                            break;
                        case 2:
                            fragment = PersonFragment2.newInstance();
                            break;
                    }
                    fragmentTransaction.add(R.id.vp_main, fragment, String.valueOf(i)).commit();
                    // A newly added fragment announces its starting status type through EventBus.
                    // An existing fragment that is shown again reports its current type straight
                    // back through onStatusTypeUpdate.
                    if (fragment instanceof IWindowChangeInterface) {
                        ((IWindowChangeInterface) fragment).initStatusType();
                    }
                } else {
                    fragmentTransaction.show(fragment).commit();
                    if (fragment instanceof IWindowChangeInterface) {
                        ((IWindowChangeInterface) fragment).updateStatusState();
                    }
                }
            } else {
                if (fragment != null) {
                    fragmentTransaction.hide(fragment).commit();
                }
            }

        }
    }

    @Override
    public void onStatusTypeUpdate(int status) {
        // Only three types are mapped, and any other value, including STATUS_TYPE_SHOW_DARK,
        // leaves the status bar as it is. The hide-light case uses the three-argument overload of
        // setStatusBarBgVisible.
        switch (status) {
            case MainPageTabFragment.STATUS_TYPE_HIDE_LIGHT:
                getStatusHandler().setStatusBarBgVisible(getWindow(), false, true);
                break;
            case MainPageTabFragment.STATUS_TYPE_HIDE_DARK:
                getStatusHandler().setStatusBarBgVisible(getWindow(), false);
                break;
            case MainPageTabFragment.STATUS_TYPE_SHOW_LIGHT:
                getStatusHandler().setStatusBarBgVisible(getWindow(), true);
                break;
        }
    }

    /**
     * Switches tabs from outside the activity by the same path as an icon tap.
     */
    public void setPage(int index) {
        mCurrentIndex = index;
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 20 returns the user to the home tab, whatever the result code.
        if (requestCode == 20) {
            setPage(0);
        }
    }
}
