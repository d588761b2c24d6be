/*
 * Fetches one video's info by id for the video preview screen. It hands the view either a
 * VideoBean built from the response or an error code with a message. Instances come only from
 * create, which sets both the context and the callback.
 */
package com.quanoza.presenters;

import android.content.Context;

import com.quanoza.ViewListener.LivingNoticeViewCallBack;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预告Activity的Presenter
 */

public class LivingNoticePresenter {
    private Context mContext;
    private LivingNoticeViewCallBack mLivingNoticeViewCallBack;

    private LivingNoticePresenter(Context context, LivingNoticeViewCallBack viewCallBack) {
        mContext = context;
        mLivingNoticeViewCallBack = viewCallBack;
    }

    public static LivingNoticePresenter create(Context context, LivingNoticeViewCallBack videoListViewCallBack) {
        return new LivingNoticePresenter(context, videoListViewCallBack);
    }

    /**
     * Sends the id as given. A data failure reports 10010, a transport error reports 10086, and a
     * response that fails to parse or build a VideoBean reports 10000.
     */
    public void getPreData(String videoId) {
        Map<String,String> parms = new HashMap<String, String>();
        parms.put("id", videoId);
        HttpHandler.getInstance().get("https://video.newsapp.example/video/video_info", parms, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                mLivingNoticeViewCallBack.onDataFail(10010,e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mLivingNoticeViewCallBack.onDataFail(10086,e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    VideoBean bean = new VideoBean(jsonObject);
                    mLivingNoticeViewCallBack.onLivingNoticeData(bean);

                } catch (Exception e) {
                    e.printStackTrace();
                    mLivingNoticeViewCallBack.onDataFail(10000, e.toString());
                }
            }

        });
    }
}
