/*
 * Fetches a video's details over HTTP and hands the parsed results to a view callback, and also
 * reports usage back to the server. Both info requests hit the same endpoint and parse the reply
 * the same way, into a VideoBean whose host and guest lists come from the bean itself, plus a list
 * of related videos. The two requests differ only in which callback receives the result. Results
 * arrive asynchronously through HttpHandler callbacks. The other methods record browsing history,
 * post viewing time and completion, pick a comment fragment by post type, and size the video box
 * for portrait or landscape.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.tornevik.portal.data.PostRecordBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoPresenter {

    /**
     * Set once at construction and called directly on every result path, including from network
     * callbacks.
     */
    private VideoInfoViewCallback mCallback;
    private Context mContext;

    /**
     * The constructor is private, so this is the only way to obtain an instance.
     */
    public static VideoInfoPresenter create(Context context, VideoInfoViewCallback callback) {
        return new VideoInfoPresenter(context, callback);
    }

    public interface VideoInfoViewCallback {
        //getInfo fully
        void onVideoInfoGot(VideoBean videoBean, List<UserBean> host, List<UserBean> guest, List<VideoBean> relatedVideos);

        //get info for init
        void onVideoInfoForInitGot(VideoBean videoBean, List<UserBean> host, List<UserBean> guest, List<VideoBean> relatedVideos);

        void onWindowShouldVertical();

        void onWindowShouldLand();

        void onVideoBoxSizeFigureOut(int width, int height);

        void onNormalCommentFragmentSelected();

        void onLiveFragmentSelected();

        void onLiveBackCommentsFragmentSelected();
    }

    private VideoInfoPresenter(Context context, VideoInfoViewCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Same request and parsing as getVideoInfo, but reports through onVideoInfoForInitGot instead.
     */
    void getInfoForInit(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpHandler.getInstance().get("https://media.example/video/video_info", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);
                    VideoBean videoBean = new VideoBean(data);

                    // A missing "related_video" gives an empty list. Malformed JSON drops the
                    // whole response: the error is only printed and the view gets no callback.
                    JSONArray js = data.optJSONArray("related_video");
                    if (js == null) js = new JSONArray();
                    // Each element of the related_video array becomes its own VideoBean, in array
                    // order.
                    List<VideoBean> relatedVideos = new JsonArrayParser<VideoBean>(js).parasToObjects(new JsonArrayParser.JsonObjectParseIt<VideoBean>() {
                        @Override
                        public VideoBean parasJsonObject(JSONObject jb) {
                            return new VideoBean(jb);
                        }
                    });
                    mCallback.onVideoInfoForInitGot(videoBean, videoBean.getHost(), videoBean.getGuest(), relatedVideos);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * A missing related_video array yields an empty list, never null. Any parse exception is
     * printed and no callback fires, so the view never learns the request failed.
     */
    void getVideoInfo(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpHandler.getInstance().get("https://media.example/video/video_info", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);
                    VideoBean videoBean = new VideoBean(data);

                    JSONArray js = data.optJSONArray("related_video");
                    if (js == null) js = new JSONArray();
                    List<VideoBean> relatedVideos = new JsonArrayParser<VideoBean>(js).parasToObjects(new JsonArrayParser.JsonObjectParseIt<VideoBean>() {
                        @Override
                        public VideoBean parasJsonObject(JSONObject jb) {
                            return new VideoBean(jb);
                        }
                    });
                    mCallback.onVideoInfoGot(videoBean, videoBean.getHost(), videoBean.getGuest(), relatedVideos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a history record from the id, type and title, and hands it to the user's history
     * manager.
     */
    void saveHistory(String id, int type, String title) {
        PostRecordBean bean = new PostRecordBean(id, type, title);
        UserManager.getInstance().getHistoryManager().saveBrowsHistory(bean);
    }

    /**
     * Times are in milliseconds: the 5000 threshold is five seconds, and both values are sent as
     * whole seconds with truncating division. For example, start 1000000 and end 1004000 gives
     * 4000 and nothing is sent. End 1012500 sends start_time 1000 and end_time 1012.
     */
    void submitUseInfo(String postId, int postType, long start_time, long end_time) {
        // The login check comes first, so a logged-out user's short session logs only the login
        // message.
        if (!UserManager.getInstance().isLogin()) {
            Logger.i("没用登陆，不提交使用信息");
            return;
        }

        if (end_time - start_time < 5000) {
            Logger.i("使用时间太短，不提交使用信息");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("post_type", String.valueOf(postType));
        map.put("start_time", String.valueOf(start_time / 1000));
        map.put("end_time", String.valueOf(end_time / 1000));
        // The response body is ignored; the handler only logs.
        HttpHandler.getInstance().post("https://api.example/use_info", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.w("使用信息上传成功");
            }
        });

    }


    /**
     * 提交课程完成情况
     */
    public void submitCompleteInfo(String id) {

        Map<String, String> map = new HashMap<>();
        map.put("live_id", id);
        // StatusCallBack reports an integer status code rather than a body; a network failure
        // lands in onError.
        HttpHandler.getInstance().post("https://media.example/live/live_complete", map, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.i(1, "课程完成信息没能上传:" + e.toString());
            }

            @Override
            public void onResponse(Integer integer, int i) {
                // Only status 2000 is logged as a success; any other code is logged along with its
                // value.
                if (integer == 2000)
                    Logger.i(1, "课程完成信息上传成功");
                else
                    Logger.i(1, "课程完成信息没能上传:" + integer);
            }
        });


    }


    /**
     * Type 103 selects the live fragment and 104 the live-back comments fragment. Every other
     * value, including unknown ones, falls back to the normal comment fragment.
     */
    void chooseFragment(int type) {
        switch (type) {
            case 103:
                mCallback.onLiveFragmentSelected();
                break;
            case 104:
                mCallback.onLiveBackCommentsFragmentSelected();
                break;
            default:
                mCallback.onNormalCommentFragmentSelected();
                break;
        }
    }


    /**
     * When not yet full screen, switches to landscape and sizes the box to the display's real
     * metrics, which include system decoration areas. Otherwise it returns to portrait and uses
     * the 16:9 box from figureBoxSize.
     */
    public void setLand(boolean isNowFull) {
        if (!isNowFull) {//未达到缩小全屏的条件
            mCallback.onWindowShouldLand();
            // Reads the display through the application instance rather than mContext.
            WindowManager wm = (WindowManager) PingApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
            mCallback.onVideoBoxSizeFigureOut(outMetrics.widthPixels, outMetrics.heightPixels);
        } else {
            mCallback.onWindowShouldVertical();
            figureBoxSize();
        }
    }

    public void figureBoxSize() {
        int w = DifWindowUtils.getScreenWidth(mContext);
        // Gives a 16:9 box with integer truncation; for example, width 1080 gives 9720 / 16 = 607.
        int h = w * 9 / 16;
        Logger.i(1, "figureBoxSize", w, h);
        mCallback.onVideoBoxSizeFigureOut(w, h);
    }

}
