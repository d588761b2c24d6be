/*
 * Loads the video home screen's data from a remote service, reports it to a VideoListViewCallBack,
 * and decides whether a drag should scroll the home adapter. getVideoData fetches the banner,
 * party and video sections in one request and records the last video's id as a paging cursor.
 * getMoreVideoData sends that cursor as last_id and moves it forward. Each failure path reports
 * its own code through onDataFail. handleSlidingConflicts keeps the touch-down point between
 * calls, so it relies on ACTION_DOWN arriving before ACTION_MOVE.
 */
package com.tornevik.portal.richmedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListPresenter {
    private VideoListViewCallBack mVideoListViewCallBack;
    private List<VideoBean> mBannerList;
    private List<VideoBean> mPartyList;
    private List<VideoBean> mVideoList;
    /**
     * Touch-down coordinates from ACTION_DOWN, so each later move is measured from the start of
     * the gesture rather than from the previous move.
     */
    private float mDownY = 0, mDownX = 0;
    /**
     * Set while the main request is in flight; every callback path of that request clears it, so
     * the next call can send again.
     */
    private boolean isLoading;
    private String mLastID;

    private VideoListPresenter(Context context, VideoListViewCallBack listViewCallBack) {
        mVideoListViewCallBack = listViewCallBack;
    }

    public static VideoListPresenter create(Context context, VideoListViewCallBack listViewCallBack) {
        return new VideoListPresenter(context, listViewCallBack);
    }

    /**
     * Does nothing while an earlier main request is pending; otherwise the sections are parsed
     * into lists that reach onAllDataGet together.
     */
    public void getVideoData() {
        if (!isLoading) {
            isLoading = true;
            HttpHandler.getInstance().get("https://api.videoportal.example/video/main_video", new ResponseCallback() {
                @Override
                protected void onDataFail(Exception e, int id) {
                    super.onDataFail(e, id);
                    Logger.i(1, "dataFail:" + e.toString());
                    mVideoListViewCallBack.onDataFail(10010, e.toString());
                    isLoading = false;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    Logger.i(1, "error:", e.toString());
                    mVideoListViewCallBack.onDataFail(10086, e.toString());
                    isLoading = false;
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.i(1, "response:" + response);
                    // Cleared before parsing, so a malformed response that lands in the catch
                    // below still lets the next call send a request.
                    isLoading = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray bannerJA = jsonObject.optJSONArray("banner");
                        // A missing banner array is tolerated: mBannerList is not replaced, so the
                        // callback gets whatever it held before, null on the first load.
                        if (null != bannerJA) {
                            mBannerList = new ArrayList<>();
                            for (int i = 0; i < bannerJA.length(); i++) {
                                VideoBean videoBean = new VideoBean(bannerJA.optJSONObject(i));
                                mBannerList.add(videoBean);
                            }
                        }

                        JSONArray partyJA = jsonObject.optJSONArray("party");
                        // Party and video are read without a null check; if either key is absent
                        // the loop throws and the catch reports code 10000 instead of calling
                        // onAllDataGet.
                        mPartyList = new ArrayList<>();
                        for (int i = 0; i < partyJA.length(); i++) {
                            VideoBean videoBean = new VideoBean(partyJA.optJSONObject(i));
                            mPartyList.add(videoBean);
                        }

                        JSONArray videoJA = jsonObject.optJSONArray("video");
                        mVideoList = new ArrayList<>();
                        for (int i = 0; i < videoJA.length(); i++) {
                            VideoBean videoBean = new VideoBean(videoJA.optJSONObject(i));
                            mVideoList.add(videoBean);
                        }

                        if (mVideoList.size() > 0) {
                            mLastID = mVideoList.get(mVideoList.size() - 1).getId();
                        }

                        mVideoListViewCallBack.onAllDataGet(mBannerList, mPartyList, mVideoList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mVideoListViewCallBack.onDataFail(10000, e.toString());
                    }
                }
            });
        }
    }


    /**
     * Turns one touch event into a setScroll decision; nothing happens when the adapter is null.
     * With isCanScroll true every move enables scrolling, otherwise only a near-vertical drag
     * does, and lifting the finger disables it.
     */
    public void handleSlidingConflicts(MotionEvent ev, VideoHomeAdapter videoHomeAdapter, boolean isCanScroll) {
        if (videoHomeAdapter != null) {
            //决定滑动手势交由谁来处理
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //斜率计算，慎重修改！！！
                    float moveY = ev.getY() - mDownY;
                    float moveX = ev.getX() - mDownX;
                    // Straight-line length of the drag, so moveX / distance is the cosine of its
                    // angle to the horizontal; a vertical drag of moveX 0, moveY 50 gives distance
                    // 50 and ratio 0.
                    double distance = Math.sqrt(moveY * moveY + moveX * moveX);
                    if (isCanScroll) {
                        //如果child可以滚动，则交给child处理
                        videoHomeAdapter.setScroll(true);
                    } else {
                        //接近竖直方向的滑动
                        if ((StreamlineUtils.arccos(moveX / distance) > 75.0 && StreamlineUtils.arccos(moveX / distance) < 105.0) ||
                                ((StreamlineUtils.arccos(moveX / distance) > 255.0 && StreamlineUtils.arccos(moveX / distance) < 285.0))) {
                            // Reached when the arccos result of that ratio lies inside either open
                            // band, 75 to 105 or 255 to 285; anything outside both, edge values
                            // included, turns scrolling off.
                            videoHomeAdapter.setScroll(true);
                        } else {
                            videoHomeAdapter.setScroll(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    videoHomeAdapter.setScroll(false);
                    break;
            }
        }
    }

    public void getMoreVideoData() {
        Map<String, String> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(202);
        // The type filter is the JSON array text [202] passed through
        // StringUtils.urlSafeBase64Encode, not the bare number.
        params.put("type", StringUtils.urlSafeBase64Encode(jsonArray.toString()));
        if (!TextUtils.isEmpty(mLastID)) {
            params.put("last_id", mLastID);
        }
        HttpHandler.getInstance().get("https://api.videoportal.example/video/video_list", params, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int id) {
                super.onDataFail(e, id);
                mVideoListViewCallBack.onDataFail(10010, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mVideoListViewCallBack.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    List<VideoBean> videoBeans = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // Pages arrive under the key list, not video as in the main response; a
                    // missing key makes the loop throw and is reported as 10000.
                    JSONArray videoJA = jsonObject.optJSONArray("list");
                    for (int i = 0; i < videoJA.length(); i++) {
                        VideoBean videoBean = new VideoBean(videoJA.optJSONObject(i));
                        videoBeans.add(videoBean);
                    }
                    // The cursor advances only when the page has an item; an empty page still
                    // reaches onVideoLoadMore as an empty list.
                    if (videoBeans.size() > 0) {
                        mLastID = videoBeans.get(videoBeans.size() - 1).getId();
                    }
                    mVideoListViewCallBack.onVideoLoadMore(videoBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    mVideoListViewCallBack.onDataFail(10000, e.toString());
                }
            }
        });
    }

}
