package com.tornevik.portal.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.pingplusplus.android.Pingpp;
import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** the live tab, course lists, album and live details, paying (Ping++ stand-in), coupons and orders. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tornevik.portal.richmedia.play") // the player's System.loadLibrary: the SDK's .so is on devices only
public class LiveCoursesTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** Screens of earlier tests stay resumed and would take the sticky pay events: each test gets its own bus. */
    @Before
    public void freshBus() throws Exception {
        Stand.clean();
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
        UserManager.getInstance().setIsLogin(false);
    }

    /**
     * the live tab of MainActivity (chips, hot rows); the album banner opens the album; a type chip opens
     * ManyClassTypeActivity, whose list opens a live; refresh.
     */
    @Test
    public void liveHomeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bottom_image_2).performClick();
        Stand.until(() -> list(main, R.id.recycler_live_view) != null && list(main, R.id.recycler_live_view).getAdapter() != null);
        RecyclerView home = list(main, R.id.recycler_live_view);
        assertTrue(Stand.texts(home).containsAll(Arrays.asList("产品", "技术", "最热", "Android 性能优化")));
        View banner = find(home, v -> v.getTag(R.id.tag_id_live_item_2) instanceof LiveAlbumBean
                && ((LiveAlbumBean) v.getTag(R.id.tag_id_live_item_2)).mId == 8001);
        banner.performClick();
        later();
        next(main, LiveAlbumDetailsActivity.class);
        tap(home, "技术");
        ManyClassTypeActivity types = open(main, ManyClassTypeActivity.class);
        Stand.until(() -> has(types, "数据分析基础"));
        assertFalse(has(types, "从零做一款 App"));
        tap(types.getWindow().getDecorView(), "数据分析基础");
        assertEquals(7004, ((LiveBean) next(types, PwLiveDetailsActivity.class).getParcelableExtra("liveBean")).mId);
        RecyclerView.Adapter<?> before = home.getAdapter();
        ((LiveHomeFragment) main.getSupportFragmentManager().findFragmentByTag("1")).refresh();
        Stand.until(() -> home.getAdapter() != before);
    }

    /** the "最热" header's ClassTabActivity (hot tab holds only hot lives; the new tab opens lives); AlbumListActivity. */
    @Test
    public void courseTabsAndAlbumList() throws Exception {
        ClassTabActivity tabs = start(ClassTabActivity.class, new Intent().putExtra("tabInfo", R.string.live_hot));
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        View hot = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View fresh = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        Stand.until(() -> Stand.texts(hot).contains("用户增长实战") && Stand.texts(fresh).contains("产品经理的一天"));
        assertFalse(Stand.texts(hot).contains("产品经理的一天"));
        pager.setCurrentItem(1);
        tap(fresh, "产品经理的一天");
        assertEquals(7006, ((LiveBean) next(tabs, PwLiveDetailsActivity.class).getParcelableExtra("liveBean")).mId);

        AlbumListActivity albums = start(AlbumListActivity.class, new Intent());
        Stand.until(() -> has(albums, "工程师进阶"));
        tap(albums.getWindow().getDecorView(), "工程师进阶");
        assertEquals(8002, ((LiveAlbumBean) next(albums, LiveAlbumDetailsActivity.class).getParcelableExtra("liveAlbumBean")).mId);
    }

    /** album details with its lessons and FAQ; buying (lessons not bought: straight to confirmation) and paying reload it. */
    @Test
    public void albumDetailsBuyAndPay() throws Exception {
        Signed.fresh();
        ActivityController<LiveAlbumDetailsActivity> c = controller(LiveAlbumDetailsActivity.class,
                withBean("liveAlbumBean", album(8001)));
        LiveAlbumDetailsActivity a = c.get();
        Stand.until(() -> has(a, "从零做一款 App") && has(a, "￥39.9 立即购买课程"));
        assertTrue(has(a, "用户增长实战"));
        a.findViewById(R.id.rl_question).performClick();
        open(a, CommonProblemActivity.class);
        a.findViewById(R.id.tv_pay_or_start).performClick();
        Intent confirm = next(a, LivePayConfirmationActivity.class);
        assertEquals(100, confirm.getIntExtra("album", 0));
        c.pause();
        pay(confirm);
        c.resume();
        Stand.until(() -> has(a, "已购买"));
    }

    /** the paid branch: related lives, album box, buy; only the test's own Ping++ answer pays; then reload and play. */
    @Test
    public void liveDetailsBuyPayAndPlay() throws Exception {
        Signed.fresh();
        ActivityController<PwLiveDetailsActivity> c = controller(PwLiveDetailsActivity.class, withBean("liveBean", live(7005)));
        PwLiveDetailsActivity d = c.get();
        Stand.until(() -> has(d, "数据分析基础") && has(d, "工程师进阶") && has(d, "￥39.0 立即购买课程"));
        d.findViewById(R.id.tv_pay_or_start).performClick();
        Intent buy = next(d, LivePayConfirmationActivity.class);
        c.pause();
        pay(buy);
        c.resume();
        Stand.until(() -> has(d, "播放课程视频"));
        d.findViewById(R.id.tv_pay_or_start).performClick();
        LivePlayerActivity player = open(d, LivePlayerActivity.class);
        Stand.settle();
        assertNotEquals(PlayerState.ERROR, ((PLVideoTextureView) player.findViewById(R.id.video_view)).getPlayerState());
    }

    /** the unpaid branch: coupon count, picking a coupon (9折 of 9.9), paying ends unpaid and the screen stays. */
    @Test
    public void payConfirmationWithCouponEndsUnpaid() throws Exception {
        Signed.fresh();
        redeem("WELCOME10");
        ActivityController<LivePayConfirmationActivity> pc = controller(LivePayConfirmationActivity.class,
                withBean("liveBean", live(7004)));
        LivePayConfirmationActivity p = pc.get();
        Stand.until(() -> has(p, "1张"));
        p.findViewById(R.id.linear_discount).performClick();
        Intent pick = next(p, DiscountGiftListActivity.class);
        assertEquals(7004, pick.getIntExtra("goodsId", 0));
        pc.pause();
        DiscountGiftListActivity gifts = start(DiscountGiftListActivity.class, pick);
        Stand.until(() -> has(gifts, "全场通用"));
        tap(gifts.getWindow().getDecorView(), "全场通用");
        assertTrue(gifts.isFinishing());
        pc.resume();
        Stand.until(() -> has(p, "实付 ￥8.91"));
        assertTrue(has(p, "9折礼券"));
        p.findViewById(R.id.tv_pay_immediately).performClick();
        Stand.until(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
    }

    /** my coupons; redeeming a code adds it to the unused tab, redeeming it again is refused. */
    @Test
    public void couponListRedeem() throws Exception {
        Signed.fresh();
        CouponListActivity a = start(CouponListActivity.class, new Intent());
        View unused = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        for (String answer : new String[]{"兑换成功", "优惠券已存在/已兑换"}) {
            ((TextView) unused.findViewById(R.id.et_fb_question)).setText("WELCOME10");
            unused.findViewById(R.id.tv_exchange).performClick();
            Stand.until(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        Stand.until(() -> Stand.texts(unused).contains("全场通用"));
        assertTrue(Stand.texts(unused).contains("9"));
    }

    /** order cancel: my orders; cancelling an unpaid one through the dialog removes it. */
    @Test
    public void chargeListCancel() throws Exception {
        Signed.fresh();
        String order = charges(2);
        ChargeActivity a = start(ChargeActivity.class, new Intent());
        Stand.until(() -> has(a, "订单号：" + order));
        tap(a.getWindow().getDecorView(), "取消订单");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cencal_charge_ok).performClick();
        Stand.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && !has(a, "订单号：" + order));
    }

    /** the older screen BuyClassActivity (nothing starts it: its own intent): coupons of the lesson, unpaid end. */
    @Test
    public void buyClassActivityEndsUnpaid() throws Exception {
        Signed.fresh();
        BuyClassActivity b = start(BuyClassActivity.class, withBean("liveBean", live(7004)));
        Stand.until(() -> has(b, "0张") && has(b, "实付 ￥9.9"));
        b.findViewById(R.id.linear_discount).performClick();
        Intent pick = next(b, DiscountGiftListActivity.class);
        assertEquals(7004, pick.getIntExtra("goodsId", 0));
        start(DiscountGiftListActivity.class, pick);
        b.findViewById(R.id.tv_pay_immediately).performClick();
        Stand.until(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    /** Logged out: the details show the price, and buying asks for a login first. */
    @Test
    public void loggedOutBuyAsksForLogin() throws Exception {
        PwLiveDetailsActivity d = start(PwLiveDetailsActivity.class, withBean("liveBean", live(7004)));
        Stand.until(() -> has(d, "￥9.9 立即购买课程"));
        d.findViewById(R.id.tv_pay_or_start).performClick();
        next(d, com.quanoza.login.LoginActivity.class);
    }

    /** Free branch: a free live and a free album are claimed without payment; the album's lesson is then bought too. */
    @Test
    public void freeCoursesAreClaimed() throws Exception {
        Signed.fresh();
        PwLiveDetailsActivity d = start(PwLiveDetailsActivity.class, withBean("liveBean", live(7006)));
        Stand.until(() -> has(d, "免费获取课程"));
        d.findViewById(R.id.tv_pay_or_start).performClick();
        Stand.until(() -> has(d, "播放课程视频"));
        LiveAlbumDetailsActivity a = start(LiveAlbumDetailsActivity.class, withBean("liveAlbumBean", album(8003)));
        Stand.until(() -> has(a, "免费获取课程"));
        a.findViewById(R.id.tv_pay_or_start).performClick();
        Stand.until(() -> has(a, "已购买"));
        assertFalse(a.findViewById(R.id.tv_pay_or_start).isEnabled());
        assertEquals(1, live(7003).mChargeStatus);
    }

    /** Gift-lesson rule: a coupon of discount 0 turns off both pay options and claims the lesson for free. */
    @Test
    public void giftLessonCouponClaimsTheLesson() throws Exception {
        Signed.fresh();
        redeem("GIFTLESSON");
        ActivityController<PwLiveDetailsActivity> c = controller(PwLiveDetailsActivity.class, withBean("liveBean", live(7002)));
        Stand.until(() -> has(c.get(), "￥19.9 立即购买课程"));
        c.get().findViewById(R.id.tv_pay_or_start).performClick();
        Intent buy = next(c.get(), LivePayConfirmationActivity.class);
        c.pause();
        ActivityController<LivePayConfirmationActivity> pc = controller(LivePayConfirmationActivity.class, buy);
        LivePayConfirmationActivity p = pc.get();
        Stand.until(() -> has(p, "1张"));
        p.findViewById(R.id.linear_discount).performClick();
        Intent pick = next(p, DiscountGiftListActivity.class);
        pc.pause();
        DiscountGiftListActivity gifts = start(DiscountGiftListActivity.class, pick);
        Stand.until(() -> has(gifts, "赠送"));
        tap(gifts.getWindow().getDecorView(), "赠送");
        pc.resume();
        Stand.until(() -> has(p, "免费获取"));
        assertTrue(has(p, "赠送一节课礼券"));
        assertFalse(p.findViewById(R.id.siv_wechat).isClickable() || p.findViewById(R.id.siv_alipay).isClickable());
        p.findViewById(R.id.tv_pay_immediately).performClick();
        assertTrue(p.isFinishing());
        c.resume();
        Stand.until(() -> has(c.get(), "播放课程视频"));
    }

    /** Paging: the order list loads 10 a page and then the rest, without repeats; an empty next page changes nothing. */
    @Test
    public void chargeListPages() throws Exception {
        Signed.fresh();
        charges(12);
        ChargeActivity a = start(ChargeActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recy_collec);
        Stand.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        int first = rv.getAdapter().getItemCount();
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        Stand.until(() -> rv.getAdapter().getItemCount() > first);
        int all = rv.getAdapter().getItemCount();
        assertEquals(2, all - first);
        refresh.startLoadMore();
        Stand.settle();
        assertEquals(all, rv.getAdapter().getItemCount());
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < all; i++) {
            rv.scrollToPosition(i);
            Stand.settle();
            for (String t : Stand.texts(rv)) {
                if (t.startsWith("订单号：")) {
                    seen.add(t);
                }
            }
        }
        assertEquals(12, seen.size());
    }

    /** Opened from a push (id and type only): the header shows the loaded live; a pull-to-refresh that fails ends. */
    @Test
    public void pushOpenedDetailsFillTheHeaderAndAFailedRefreshEnds() throws Exception {
        Signed.fresh();
        PwLiveDetailsActivity d = start(PwLiveDetailsActivity.class,
                new Intent().putExtra("id", "7004").putExtra("type", 600).putExtra("state", true));
        Stand.until(() -> "数据分析基础".equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()));
        View content = d.findViewById(R.id.sc_main);
        String up = System.getProperty("portal.server");
        try {
            try (ServerSocket s = new ServerSocket(0)) { // takes the request and never answers; closing it fails it
                System.setProperty("portal.server", up.replaceAll(":\\d+$", ":" + s.getLocalPort()));
                ((TwinklingRefreshLayout) d.findViewById(R.id.refreshLayout)).startRefresh();
                later();
                assertTrue(content.getTranslationY() > 0);
            }
            Stand.until(() -> {
                later();
                return content.getTranslationY() == 0;
            });
        } finally {
            System.setProperty("portal.server", up);
        }
    }

    /** The live tab of a user with a bought, unfinished lesson shows the "未学完(n)" section. */
    @Test
    public void liveHomeShowsUnfinishedLessons() throws Exception {
        Signed.fresh();
        final boolean[] claimed = new boolean[1];
        LivePayPresenter.create(RuntimeEnvironment.getApplication(),
                on(LivePayPresenter.PayStateCallBack.class, "freeClass", a -> claimed[0] = true)).getCharge("7006", "wx");
        Stand.until(() -> claimed[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bottom_image_2).performClick();
        Stand.until(() -> Stand.texts(list(main, R.id.recycler_live_view)).contains("未学完(1)"));
    }

    // ---- helpers ----

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static boolean has(Activity a, String text) {
        return Stand.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Lets ClickChecker's double-click window and the expand animations pass. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the clickable view that holds the visible text. */
    private static void tap(View root, String text) {
        later();
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        later();
    }

    private static View find(View v, Predicate<View> which) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (which.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Pays on the confirmation page with the test's own Ping++ answer "success"; the provider then tells the server
     * (StubServer.chargeSucceeded), as its notice would.
     */
    private static void pay(Intent confirm) throws Exception {
        LivePayConfirmationActivity p = start(LivePayConfirmationActivity.class, confirm);
        Stand.until(() -> has(p, "0张"));
        Pingpp.testAnswer("success");
        p.findViewById(R.id.tv_pay_immediately).performClick();
        Stand.until(p::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        StubServer.chargeSucceeded(StubServer.lastOrderId());
    }

    private static Intent next(Activity from, Class<? extends Activity> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
    }

    private static Intent withBean(String key, LiveBean bean) {
        return new Intent().putExtra(key, bean);
    }

    /** A callback of an app interface that hands the arguments of its method `name` to `got` (other methods do nothing). */
    @SuppressWarnings("unchecked")
    private static <T> T on(Class<T> type, String name, Consumer<Object[]> got) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().equals(name)) {
                got.accept(args);
            }
            return null;
        });
    }

    /** The live home's data as the live tab gets it (for the beans its rows hand on). */
    private static LiveHomePresenter home() throws Exception {
        final boolean[] done = new boolean[1];
        LiveHomePresenter p = new LiveHomePresenter(on(LiveHomePresenter.LiveHomeCallback.class, "onLoadSuccess", a -> done[0] = true));
        p.loadData();
        Stand.until(() -> done[0]);
        return p;
    }

    private static LiveBean live(int id) throws Exception {
        return home().mNewList.stream().filter(b -> b.mId == id).findFirst().get();
    }

    private static LiveAlbumBean album(int id) throws Exception {
        return home().mAlbumList.stream().filter(b -> b.mId == id).findFirst().get();
    }

    /** Redeems a coupon code for the signed-in user through the app's presenter. */
    private static void redeem(String code) throws Exception {
        final boolean[] done = new boolean[1];
        new DiscountGiftPresenter(on(DiscountGiftCallBack.class, "onCouponExchanged", a -> done[0] = true)).exchangeCoupon(code);
        Stand.until(() -> done[0]);
    }

    /** Makes n unpaid orders for the 9.9 live through the app's charge call (as "buy" does); answers the last order id. */
    private static String charges(int n) throws Exception {
        final String[] order = new String[1];
        for (int i = 0; i < n; i++) {
            order[0] = null;
            LivePayPresenter.create(RuntimeEnvironment.getApplication(),
                    on(LivePayPresenter.PayStateCallBack.class, "onChargeGot", a -> order[0] = (String) a[1])).getCharge("7004", "wx");
            Stand.until(() -> order[0] != null);
        }
        return order[0];
    }
}
