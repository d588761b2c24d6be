/*
 * Loads live-session and album details, related lives, and payment and login state for a details
 * screen, and reports each result to the LiveViewCallback given at creation. The get methods send
 * asynchronous GET requests through HttpHandler, parse the JSON reply into LiveBean or
 * LiveAlbumBean objects, and call the matching view method from inside the ResponseCallback. The
 * check methods answer at once from data already held. The overloads that take a bean turn a
 * missing bean into the reinit flag used by the boolean overloads. Detail and album requests read
 * the current user's token from UserManager when they are built.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.util.ArrayMap;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwLiveDetailsPresenter {

    public interface LiveViewCallback {

        void onLiveDetailsGot(LiveBean liveBean,boolean isInitLive);

        void onIncludeLivesGot(ArrayList<LiveBean> liveBeens);

        void onPayBtnUpdateToBuy(String price);

        void onPayBtnUpdateToDone();

        void onShouldLogin();

        void onAlbumDetailsGot(LiveAlbumBean albumBean,boolean isInitLive);

        void onDataFail(int errCode,String err);

        void onRecommendGot(List<LiveBean> recommends);
    }

    private Context mContext;
    private LiveViewCallback mCallback;

    /**
     * Factory used in place of the private constructor; the callback must not be null, since every
     * result path calls it without a check.
     */
    public static PwLiveDetailsPresenter create(Context context, LiveViewCallback callback) {
        return new PwLiveDetailsPresenter(context, callback);
    }

    private PwLiveDetailsPresenter(Context context, LiveViewCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * A null bean makes the request a reinit (true), a non-null one a refresh (false); the flag is
     * passed unchanged to onLiveDetailsGot.
     */
    public  void getLiveInfo(LiveBean liveBean,String liveId){
        if (liveBean==null){
            getLiveInfo(true,liveId);
        }else{
            getLiveInfo(false,liveId);
        }
    }

    /**
     * Fetches one live by id with the user's token; transport errors report code 10086, and data
     * failures and any parsing exception report 10000, each with the exception text.
     */
    public void getLiveInfo(boolean isReinit,String liveId){
        String url = "https://api.portal.example/live/live";
        Map<String, String> map = new ArrayMap<>();
        map.put("live_id", liveId);
        map.put("token", UserManager.getInstance().getUser().getToken());
        HttpHandler.getInstance().get(url, map, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(1, "getData Error:"+e.toString());
                mCallback.onDataFail(10086,e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int status) {
                super.onDataFail(e, status);
                Logger.e(1, "getData fail:status:"+status+","+e.toString());
                mCallback.onDataFail(10000,e.toString());
            }

            @Override
            public void onResponse(String response, int requestId) {
                Logger.i(2, "getData:"+response);
                try {
                    JSONObject jb = new JSONObject(response);
                    Logger.i(1, "album:"+jb.optString("album"));
                    LiveBean bean = new LiveBean(jb);
                    // The live is always reported first; the embedded album follows only if the
                    // reply has an "album" object, and always with isInitLive false whatever
                    // isReinit was.
                    mCallback.onLiveDetailsGot(bean ,isReinit);

                    JSONObject jsonObject = jb.optJSONObject("album");
                    LiveAlbumBean albumBean = null;
                    if (jsonObject!=null){

                        albumBean = new LiveAlbumBean(jsonObject);
                        mCallback.onAlbumDetailsGot(albumBean,false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from the LiveBean or LiveAlbumBean
                    // constructors, lands here; if it happens after onLiveDetailsGot, the view
                    // gets both the details and a 10000 failure.
                    mCallback.onDataFail(10000,e.toString());
                }
            }
        });
    }

    /**
     * Same null-bean-to-reinit mapping as getLiveInfo, applied to albums.
     */
    public void getAlbumInfo(LiveAlbumBean albumBean,String albumId){
        if (albumBean==null){
            getAlbumInfo(true,albumId);
        }else{
            getAlbumInfo(false,albumId);
        }
    }

    /**
     * As in getLiveInfo, failures reach the view. Transport errors report code 10086 and data
     * failures report 10000.
     */
    public void getAlbumInfo(boolean isReInit,String albumId){
        String url = "https://api.portal.example/live/album";
        Map<String, String> map = new ArrayMap<>();
        map.put("album_id", albumId);
        map.put("token", UserManager.getInstance().getUser().getToken());
        HttpHandler.getInstance().get(url, map, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(1, "getData Error:"+e.toString());
                mCallback.onDataFail(10086,e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int status) {
                super.onDataFail(e, status);
                mCallback.onDataFail(10000,e.toString());
                Logger.e(1, "getData fail:status:"+status+","+e.toString());
            }

            @Override
            public void onResponse(String response, int requestId) {
                Logger.i(1, "getData:"+response);
                // A null body is ignored, and no callback fires at all.
                if (response!=null){
                    try {
                        JSONObject jb = new JSONObject(response);
                        LiveAlbumBean bean = new LiveAlbumBean(jb);
                        mCallback.onAlbumDetailsGot(bean,isReInit);
                        // Included lives are sent only when the album lists at least one; the cast
                        // requires mLives to be an ArrayList.
                        if (bean.mLives!=null&&bean.mLives.size()>0){
                            mCallback.onIncludeLivesGot((ArrayList<LiveBean>) bean.mLives);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only JSONException is caught here, unlike getLiveInfo; any other
                        // exception from parsing leaves onResponse.
                        mCallback.onDataFail(10000,e.toString());
                    }
                }
            }
        });
    }



    /**
     * Fetches lives related to liveId without a token; failures are only logged and never reach
     * the view, so the view receives either a non-empty recommendation list or nothing.
     */
    public void getAboutLive(String liveId){
        String url = "https://api.portal.example/live/live_list";
        Map<String, String> map = new ArrayMap<>();
        map.put("live_id", liveId);
        HttpHandler.getInstance().get(url, map, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(1, "getAbout error:"+e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int status) {
                super.onDataFail(e, status);
                Logger.e(1, "getAbout fail:status:"+status+","+e.toString());
            }

            @Override
            public void onResponse(String response, int requestId) {
                Logger.i(1, "recomment:"+response);
                try {
                    JSONObject jb = new JSONObject(response);
                    JSONArray js = jb.optJSONArray("list");
                    // Each element of "list" becomes a LiveBean through the parser's callback.
                    List<LiveBean> liveBeens = new JsonArrayParser<LiveBean>(js).parasToObjects(new JsonArrayParser.JsonObjectParseIt<LiveBean>()
                    {
                        @Override
                        public LiveBean parasJsonObject(JSONObject jb)
                        {
                            return new LiveBean(jb);
                        }
                    });
                    // An empty or missing result produces no onRecommendGot call.
                    if (liveBeens!=null&&liveBeens.size()>0){
                        mCallback.onRecommendGot(liveBeens);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Decides the pay button from the bean already loaded, without a request: a charge status of 1
     * or more counts as paid; status 0 with mRealPrice "9.9" calls onPayBtnUpdateToBuy("9.9"), and
     * a null bean asks to buy with an empty price.
     */
    public void checkPaymentState(LiveBean liveBean) {
        if (liveBean == null) {
            mCallback.onPayBtnUpdateToBuy("");
        } else {
            Logger.i(2, "liveBean.mChargeStatus = " + liveBean.mChargeStatus);
            if (liveBean.mChargeStatus >= 1) {
                mCallback.onPayBtnUpdateToDone();
            } else {
                mCallback.onPayBtnUpdateToBuy(liveBean.mRealPrice);
            }
        }
    }

    /**
     * Prompts only when the user is logged out; when logged in, no callback fires.
     */
    public void checkLoginState() {
        if (!UserManager.getInstance().isLogin()) {
            mCallback.onShouldLogin();
        }
    }

}
