/*
 * Runs MainService, MainPageDataService and CoreService directly through Robolectric service
 * controllers, since nothing starts services on its own under the test runner. Results are read
 * back from DataUtils' stored objects, UserManager's flags, the feedback presenter and the screens
 * that show them. Failing network calls are produced with Stand.offline and the same work is then
 * retried with the server reachable, checking what is kept and what is sent. The cases are the
 * ad's time window, the retry queue, feedback written while logged out, the main page data and the
 * notify flags.
 */
package com.quanoza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daldenix.base.DifDefine;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.activity.LaunchActivity;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpSimpleHandler;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.feedback.FeedBackHistoryRecordActivity;
import com.tornevik.portal.profile.feedback.FeedBackPresenter;
import com.tornevik.portal.profile.feedback.FeedBackSpecificContentActivity;
import com.tornevik.portal.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * MainService's actions (ad, offline feedback, retry queue), MainPageDataService and CoreService. The ad's fetch
 * and its showing at the next start are in MainActivityTest's start test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; every service call below talks to it.
        Stand.server();
    }

    /** Runs a service as Android does for a startService intent. */
    private static void start(Intent intent) throws Exception {
        // The service class comes from the intent's component; asSubclass throws if it is not a
        // Service.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // create and then startCommand with start id 1 follow the order Android uses for a first
        // startService call.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static Intent main(String action) {
        // An explicit intent whose action picks the branch of MainService to run.
        return new Intent(RuntimeEnvironment.getApplication(), MainService.class).setAction(action);
    }

    private static LaunchActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, the same one the launcher would send.
        LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Two seconds of main-looper time let the launch screen's delayed steps, including
        // starting the next screen, run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    @Test
    public void adOutsideItsTimeIsNotShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty ad image exists, so only the ad's time window decides whether it shows.
        new FileOutputStream(new File(app.getFilesDir(), "ad_image.jpg")).close();
        // start and end are stored in seconds, so the current time is too.
        long now = System.currentTimeMillis() / 1000;
        // Two windows, both outside now: one ended 100 s ago (now-200 to now-100), the other opens
        // in 100 s (now+100 to now+200).
        for (long[] time : new long[][]{{now - 200, now - 100}, {now + 100, now + 200}}) {
            DataUtils.serializationWithSP(new AdBean(new JSONObject().put("id", "1").put("show_type", "0")
                    .put("start", time[0]).put("end", time[1])), "adBean");
            LaunchActivity launch = launch();
            assertNotEquals(View.VISIBLE, launch.findViewById(R.id.tv_jump).getVisibility());
            // Without an ad, the launch screen goes on with the normal start action.
            assertEquals("action_start_normal", shadowOf(launch).getNextStartedActivity().getAction());
        }
    }

    /** A like that fails as ArticleDetailsPresenter's does, handed to MainService to be kept. */
    private static void failedLike(String postId) throws Exception {
        String url = "https://api.newsapp.example/ok";
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("post_type", "2");
        map.put("is_ok", "1");
        // A one-element array so the anonymous listener can set the flag.
        boolean[] failed = new boolean[1];
        HttpSimpleHandler.simplePost(url, map, 301, new HttpSimpleHandler.SimpleRequestListner() {
            @Override
            public void onSuccess(int action) {
            }

            @Override
            public void onFailure(String msg) {
                failed[0] = true;
            }
        });
        // The bean is handed to MainService only once the request has really failed.
        Stand.until(() -> failed[0]);
        HttpRetryBean bean = new HttpRetryBean();
        bean.setMap(map);
        bean.setUrl(url);
        start(main(MainService.ACTION_SAVE_ERROR_DATA).putExtra("HttpRetryBean", bean));
    }

    @SuppressWarnings("unchecked")
    private static List<HttpRetryBean> queue() {
        // The retry queue is the list stored under "retry_error_data".
        return (List<HttpRetryBean>) DataUtils.deserializationWithSP(RuntimeEnvironment.getApplication(), "retry_error_data");
    }

    @Test
    public void retryKeepsWhatFailsAgain() throws Exception {
        Signed.fresh();
        // Both likes fail while offline, so the queue holds two entries before the retry.
        Stand.offline(() -> {
            failedLike("1003");
            failedLike("999999");
        });
        assertEquals(2, queue().size());
        // with the server back, the like of an article that does not exist fails again and stays
        start(main(MainService.ACTION_SUBMIT_ERROR_DATA));
        // The queue drops from two entries to one: the like of post 1003 goes through and leaves,
        // the other is kept.
        Stand.until(() -> queue().size() == 1);
        assertEquals("999999", queue().get(0).getMap().get("post_id"));
    }

    @Test
    public void feedbackSavedWhileLoggedOutIsSentAfterLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clearUser();
        // Logged out, so the feedback below is stored on the device instead of being sent.
        UserManager.getInstance().setIsLogin(false);
        FeedBackSpecificContentActivity write = Robolectric.buildActivity(FeedBackSpecificContentActivity.class,
                new Intent(app, FeedBackSpecificContentActivity.class).putExtra("page", -1)).setup().get();
        write.findViewById(R.id.ll_suggest).performClick();
        // nanoTime makes the text unique, so the history match below can only be this run's
        // feedback.
        String text = "离线反馈" + System.nanoTime();
        ((EditText) write.findViewById(R.id.et_new_feedback)).setText(text);
        write.findViewById(R.id.tv_commit).performClick();
        // Exactly one logged-out item is stored.
        assertEquals(1, new FeedBackPresenter().geteUnloginFeedBackList().size());

        Signed.fresh();
        // sent while the server can't be reached: kept for the next time
        Stand.offline(() -> {
            start(main(MainService.ACTION_CHECK_FEEDBACK_DATA));
            // The offline attempt fails and the item is kept, still one entry.
            Stand.until(() -> new FeedBackPresenter().geteUnloginFeedBackList().size() == 1);
        });
        start(main(MainService.ACTION_CHECK_FEEDBACK_DATA));
        // A second run with the server reachable sends the item and empties the list.
        assertTrue(new FeedBackPresenter().geteUnloginFeedBackList().isEmpty());
        FeedBackHistoryRecordActivity history = Robolectric.buildActivity(FeedBackHistoryRecordActivity.class,
                new Intent(app, FeedBackHistoryRecordActivity.class)).setup().get();
        // The sent feedback reaches the server and comes back in the history list.
        Stand.until(() -> Stand.texts(history.findViewById(R.id.recy_collec)).contains(text));
    }

    @Test
    public void mainPageDataReachesTheApplication() throws Exception {
        PingApplication app = PingApplication.getInstance();
        // loadMainPageData starts services; MainPageDataService must be among them, or the loop
        // below ends on a null intent.
        app.loadMainPageData();
        Intent started;
        // Skips any other services started first until the MainPageDataService intent comes up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MainPageDataService.class.getName()));
        start(started);
        // The service delivers its data to the application, which marks it as got.
        Stand.until(app::isMainPageDataGot);
        assertTrue(new JSONObject(app.getMainPageData()).getJSONArray("posts").length() > 0);
    }

    @Test
    public void coreServiceSetsTheNotifyFlags() throws Exception {
        UserManager um = UserManager.getInstance();
        // Both flags are turned off first so that each change the service makes can be seen.
        um.saveNotifyCommentsState(false);
        um.saveNotityLikeState(false);
        Application app = RuntimeEnvironment.getApplication();
        // notify_flag 300 turns on the comments flag only; the like flag stays off until 400 is
        // sent.
        start(new Intent(app, CoreService.class).putExtra("notify_flag", 300));
        Stand.until(um::isNotifyCommentsState);
        assertTrue(!um.isNotifyLikeState());
        start(new Intent(app, CoreService.class).putExtra("notify_flag", 400));
        Stand.until(um::isNotifyLikeState);
    }

    @Test
    public void anAdFetchThatFailsLetsTheNextOneRun() throws Exception {
        // Removing the stored ad first means the final wait can only end after a new fetch.
        DataUtils.remove("adBean");
        // One controller, and so one service instance, receives both starts: the failed fetch must
        // not stop the same instance from fetching again.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, main(MainService.ACTION_GET_AD)).create();
        // Debug logging lets the wait see the "onError exception" line; the flag is reset in
        // finally even if the wait fails.
        DifDefine.mIsDebug = true;
        try {
            Stand.offline(() -> {
                service.startCommand(0, 1);
                Stand.until(() -> ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> l.msg.contains("onError exception")));
            });
        } finally {
            DifDefine.mIsDebug = false;
        }
        // the next start (the app's next launch) fetches the ad again
        service.startCommand(0, 2);
        Stand.until(() -> DataUtils.deserializationWithSP(RuntimeEnvironment.getApplication(), "adBean") != null);
    }
}
