/*
 * Loads a paged list of charge records from the server and cancels single charges, reporting
 * results to the callback given in setCallBack. mArgs holds the query parameters shared by every
 * list request. After each non-empty page, the response handler stores the last item's id under
 * "last_id", so the next loadData fetches the following page, and refreshData removes it to start
 * again. List responses pass through a DifWorker task and are then posted to the main thread,
 * where the JSON is parsed and routed. The callback is cast to BaseArrayLoadCallBack whenever
 * results arrive, so it must implement that type.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.DifWorker;
import com.daldenix.utils.Logger;
import com.tornevik.portal.BaseArrayLoadCallBack;
import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.ChargeBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayAutoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargePresenter {
    /**
     * Query parameters for charge_list, where "last_id" is the paging cursor. Only the main-thread
     * response handler writes it, and only refreshData removes it.
     */
    private Map<String, String> mArgs;
    protected Context mContext;
    /**
     * Bound to the main looper so that parsing and all callback calls for list responses run on
     * the UI thread.
     */
    private Handler mHandler;
    private BaseLoadCallBack mCallBack;

    public ChargePresenter(Context context) {
        mContext = context;
        mArgs = new HashMap<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallBack(BaseLoadCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Without "last_id", the next response has no cursor, so it is treated as a first page and
     * delivered through onDataArrayLoad.
     */
    public void refreshData() {
        if (mArgs.containsKey("last_id")) {
            mArgs.remove("last_id");
        }
        loadData();
    }

    /**
     * Whether this fetches the first or a following page depends only on whether mArgs currently
     * holds "last_id".
     */
    public final void loadData() {
        HttpHandler.getInstance().get("https://api.portal.example/live/charge_list", mArgs, new RequestCallback());
    }

    /**
     * Only status 2000 is reported, through onCancelChargeSuccess. Any other status is only
     * logged.
     */
    public void cancelCharge(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        HttpHandler.getInstance().post("https://api.portal.example/live/charge_cancel", map, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Integer response, int id) {
                Logger.i(2, "response = " + response);
                BaseArrayLoadCallBack baseArrayLoadCallBack = (BaseArrayLoadCallBack) mCallBack;
                if (response == 2000) {
                    baseArrayLoadCallBack.onCancelChargeSuccess();
                }
            }
        });
    }

    /**
     * Maps list outcomes to the callback. Parsed pages go to the array callbacks. Data failures
     * report code 10010 and transport errors report 10086, each with the exception text.
     */
    private class RequestCallback extends ResponseCallback {

        @Override
        public void onResponse(final String response, int id) {
            // Hops to a worker thread and then back to the main thread through mHandler. mCallBack
            // is checked for null on the worker thread, before the post.
            DifWorker.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseArrayLoadCallBack baseArrayLoadCallBack = (BaseArrayLoadCallBack) mCallBack;
                                Logger.i(2, "response = " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray array = jsonObject.optJSONArray("list");
                                    List<ChargeBean> chargeBeanList = JsonArrayAutoParser.parasToObjects(array, ChargeBean.class);
                                    // Read before the cursor is advanced below, so it tells
                                    // whether this response answers a first or a later request.
                                    // For example, with no cursor a non-empty page calls
                                    // onDataArrayLoad. After a page whose last mId is 57, a
                                    // non-empty page calls onMoreArrayDataLoad, an empty one calls
                                    // onDataFail(-1, ""), and an empty first page calls
                                    // onDataFail(40006, ...).
                                    String lastId = mArgs.get("last_id");
                                    //解析list
                                    if (chargeBeanList.size() > 0) {
                                        // A cursor that is not a number throws here, which lands
                                        // in the catch below as code 10010.
                                        if (lastId != null && Integer.parseInt(lastId) > 0) {
                                            baseArrayLoadCallBack.onMoreArrayDataLoad(chargeBeanList);
                                        } else {
                                            baseArrayLoadCallBack.onDataArrayLoad(chargeBeanList);
                                        }
                                    } else {
                                        if (lastId != null && Integer.parseInt(lastId) > 0) {
                                            mCallBack.onDataFail(-1, "");
                                        } else {
                                            mCallBack.onDataFail(40006, "没有交易记录");
                                        }
                                    }
                                    // The cursor moves only on a non-empty page, so after an empty
                                    // page it still points at the last item received.
                                    if (chargeBeanList != null && chargeBeanList.size() > 0) {
                                        mArgs.put("last_id", String.valueOf(chargeBeanList.get(chargeBeanList.size() - 1).mId));
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON is logged and reported as a data failure.
                                    e.printStackTrace();
                                    mCallBack.onDataFail(10010, e.toString());
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Runs the base class handling first, then reports code 10010 with the exception text.
         */
        @Override
        protected void onDataFail(Exception e, int status) {
            super.onDataFail(e, status);
            if (mCallBack != null) {
                mCallBack.onDataFail(10010, e.toString());
            }
        }

        /**
         * Transport failures are reported as code 10086 after the base class handling.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            if (mCallBack != null) {
                mCallBack.onDataFail(10086, e.toString());
            }
        }
    }
}
