/*
 * Fetches the live home data with a version argument of 1, parses the JSON reply into seven public
 * fields and reports the outcome to the callback passed to the constructor. The fields are
 * replaced on every successful parse, and the callback reads them after onLoadSuccess. Parse
 * errors, data failures flagged by ResponseCallback and transport errors each end in onDataFail
 * with a type code instead.
 */
package com.tornevik.portal.live;

import com.daldenix.utils.Logger;
import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.LiveTypeBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayAutoParser;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHomePresenter {

    /**
     * May be null; every call to it is guarded, so results are then dropped.
     */
    private LiveHomeCallback mLiveHomeCallback;

    /**
     * Public so the fragment can pass them straight into its adapter; each holds the value from
     * the last parse that reached it.
     */
    public List<LiveAlbumBean> mBanner;
    public List<LiveTypeBean> mTypes;
    public List<LiveBean> mNoCompleteList;
    public int mNoCompleteCount;
    public List<LiveBean> mHotList;
    public List<LiveBean> mNewList;
    public List<LiveAlbumBean> mAlbumList;

    public LiveHomePresenter(LiveHomeCallback liveHomeCallback) {
        mLiveHomeCallback = liveHomeCallback;
    }

    /**
     * Each call sends a new request without cancelling an earlier one; the fields end up holding
     * whichever response is parsed last.
     */
    public void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", "1");
            HttpHandler.getInstance().get("https://api.service.example/live/main_live", map, new ResponseCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        // A body that is not a JSON object throws here and is reported as type
                        // 10010 by the catch below.
                        JSONObject res = new JSONObject(response);

                        //轮播
                        JSONArray banner = res.optJSONArray("banner");
                        JsonArrayParser<LiveAlbumBean> bannerPurser = new JsonArrayParser<>(banner);
                        // Banner and album entries are built through LiveAlbumBean's JSONObject
                        // constructor, while the other lists go through the class-based
                        // auto-parser.
                        mBanner = bannerPurser.parasToObjects(new JsonArrayParser.JsonObjectParseIt<LiveAlbumBean>() {
                            @Override
                            public LiveAlbumBean parasJsonObject(JSONObject jb) {
                                LiveAlbumBean ll = new LiveAlbumBean(jb);
                                return ll;
                            }
                        });

                        //直播类别
                        JSONArray typeList = res.optJSONArray("type_list");

                        mTypes = JsonArrayAutoParser.parasToObjects(typeList, LiveTypeBean.class);

                        //下一场直播
                        JSONObject noCompleteInfo = res.optJSONObject("no_complete_list");
                        // When the no_complete_list object is missing, the list becomes null but
                        // mNoCompleteCount keeps its value from the previous load.
                        if (noCompleteInfo != null) {
                            JSONArray noCompleteList = noCompleteInfo.optJSONArray("list");

                            mNoCompleteList = JsonArrayAutoParser.parasToObjects(noCompleteList, LiveBean.class);
                            // optInt gives 0 when count is absent or not a number.
                            mNoCompleteCount = noCompleteInfo.optInt("count");

                        } else {
                            mNoCompleteList = null;
                        }
                        //热门直播
                        JSONArray hotList = res.optJSONArray("hot_list");

                        mHotList = JsonArrayAutoParser.parasToObjects(hotList, LiveBean.class);

                        //最新直播
                        JSONArray newList = res.optJSONArray("new_list");
                        mNewList = JsonArrayAutoParser.parasToObjects(newList, LiveBean.class);

                        JSONArray albumList = res.optJSONArray("album_list");
                        JsonArrayParser<LiveAlbumBean> albumPurser = new JsonArrayParser<>(albumList);
                        mAlbumList = albumPurser.parasToObjects(new JsonArrayParser.JsonObjectParseIt<LiveAlbumBean>() {
                            @Override
                            public LiveAlbumBean parasJsonObject(JSONObject jb) {
                                LiveAlbumBean ll = new LiveAlbumBean(jb);
                                Logger.i(1,"ll:"+ll.toString());
                                return ll;
                            }
                        });

                        // This runs inside the try, so an exception thrown by the success handler
                        // itself is also caught and reported as a data failure.
                        if (mLiveHomeCallback != null)
                            mLiveHomeCallback.onLoadSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing reports type 10010 with the exception text
                        // and skips onLoadSuccess; fields assigned before the failure keep their
                        // new values.
                        if (mLiveHomeCallback != null)
                            mLiveHomeCallback.onDataFail(10010, e.toString());
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int id) {
                    super.onError(call, exception, id);
                    Logger.i(2, "onError exception = " + exception.toString());
                    // Transport-level errors use type 10086, which the fragment turns into its
                    // page state.
                    if (mLiveHomeCallback != null)
                        mLiveHomeCallback.onDataFail(10086, exception.toString());
                }

                @Override
                protected void onDataFail(Exception exception, int status) {
                    super.onDataFail(exception, status);
                    Logger.i(2, "onDataFail exception = " + exception.toString());
                    // Data failures reported by ResponseCallback share type 10010 with parse
                    // errors.
                    if (mLiveHomeCallback != null)
                        mLiveHomeCallback.onDataFail(10010, exception.toString());
                }
            });
    }


    /**
     * onDataFail(int, Object...), which the presenter calls on this callback, is inherited from
     * BaseLoadCallBack.
     */
    interface LiveHomeCallback extends BaseLoadCallBack {
        void onLoadSuccess();

        void onLoadFail(int type);

    }


}
