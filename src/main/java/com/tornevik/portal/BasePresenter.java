/*
 * Loads server data for a subclass and delivers it to a BaseLoadCallBack. loadData lets the
 * subclass fill mArgs and sends them as GET or POST through HttpHandler. RequestCallback then
 * parses the body in a DifWorker task and posts the result to the main looper through mHandler.
 * Array callbacks get paged lists, with last_id kept in mArgs between loads; single and all
 * callbacks get the object from resHandle.
 */
package com.tornevik.portal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldenix.utils.DifWorker;
import com.daldenix.utils.Logger;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Description：子类实现 获取自己所需的参数
 */
public abstract class BasePresenter<T> implements Serializable {

    protected Context mContext;
    private BaseLoadCallBack mCallBack;
    private Map<String, String> mArgs;
    private Handler mHandler;
    /**
     * Set for any callback type once a load passes the emptiness check, and never cleared in this
     * class, not even by refreshData. Once set, a later empty result reports code 0 instead of
     * 40003.
     */
    private boolean isnNotEmpty;//数据不为空的标记

    public BasePresenter(Context context){
        mContext = context;
        mArgs = new HashMap<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallBack(BaseLoadCallBack callBack){
        mCallBack = callBack;
    }

    /**默认GET方法，可由子类覆写*/
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;


    /**
     * Only METHOD_GET and METHOD_POST send anything; for any other value loadData sends nothing
     * and no callback fires.
     */
    protected int getRequestMethod(){
        return METHOD_GET;
    }

    /**
     * Called only on the array path, after a non-empty list is delivered, and its result becomes
     * the next last_id. Array presenters must override it, or the Error is thrown inside the
     * posted main-looper task.
     */
    protected int getLastId(List<T> resArray){
        throw new Error("must implements method to set last id !");
    }

    protected T resHandle(String response, int id){
        return null;
    }

    /**
     * onResponse calls this for every callback type and checks its size before anything else; an
     * empty list, or null for an array callback, ends in onDataFail.
     */
    protected List<T> resArrayHandle(String response, int id){
        return null;
    }

    /**子类手动调用刷新*/
    public void refreshData(){
        // Removing last_id first sends the next delivery to onDataArrayLoad as a first page.
        mArgs.remove("last_id");
        loadData();
    }

    /**子类必须重写，获取URL请求地址*/
    protected abstract String getUrl();

    /**通过map集合传递参数，如果中途需要修改，可以覆写该方法*/
    protected abstract void initRequestArgs(Map args);

    /**
     * initRequestArgs receives the same mArgs on every call, so entries from earlier loads,
     * including the last_id stored after a page, stay unless the subclass replaces them.
     */
    public final void loadData(){
        initRequestArgs(mArgs);
        switch (getRequestMethod()) {
            case METHOD_GET:
                HttpHandler.getInstance().get(getUrl(), mArgs, new RequestCallback());
                break;
            case METHOD_POST:
                HttpHandler.getInstance().post(getUrl(), mArgs, new RequestCallback());
                break;
            default:
                break;
        }
    }


    private class RequestCallback extends ResponseCallback{
        @Override
        public void onResponse(final String response, final int id) {
            if (response == null) {
                return;
            }
            Logger.e(2, response);
            DifWorker.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null){
                        final List<T> resp = resArrayHandle(response, id);
                        // Examples: with a single callback and the default null from
                        // resArrayHandle, !(false) is true and resHandle runs. With a list of
                        // three items, size() > 0 is true and the list is delivered.
                        if (resp == null ? !(mCallBack instanceof BaseArrayLoadCallBack) : resp.size() > 0){
                            isnNotEmpty = true;
                            if (mCallBack instanceof BaseArrayLoadCallBack){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseArrayLoadCallBack callBack = (BaseArrayLoadCallBack) mCallBack;
                                        String lastId = mArgs.get("last_id");
                                        // Example: getLastId returned 42 for the first page, so
                                        // last_id is "42" and this page goes to
                                        // onMoreArrayDataLoad. With no last_id, or "0", the list
                                        // goes to onDataArrayLoad.
                                        if (lastId != null && Integer.parseInt(lastId) > 0){
                                            callBack.onMoreArrayDataLoad(resp);
                                        }else{
                                            callBack.onDataArrayLoad(resp);
                                        }
                                        if (resp != null && resp.size() > 0) {
                                            // Stored after delivery so the next loadData sends it.
                                            // String.valueOf of the int keeps the parseInt above
                                            // valid.
                                            mArgs.put("last_id", String.valueOf(getLastId(resp)));
                                        }
                                    }
                                });
                            }else if(mCallBack instanceof BaseSingleLoadCallBack){
                                final T res = resHandle(response, id);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseSingleLoadCallBack) mCallBack).onDataLoad(res);
                                    }
                                });

                            }else{
                                // Any callback that is neither an array nor a single callback is
                                // cast here, so it must implement BaseAllLoadCallBack; the object
                                // arrives as its one vararg.
                                final T res = resHandle(response, id);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAllLoadCallBack)mCallBack).onDataAllLoad(res);
                                    }
                                });
                            }

                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // mCallBack is read again when the posted task runs, so a
                                    // callback cleared in between receives nothing.
                                    if (mCallBack == null){
                                        return;
                                    }
                                    // Example: a first page of ten items sets the flag, so a later
                                    // empty page reports 0. If nothing has ever loaded, 40003 is
                                    // reported.
                                    if (isnNotEmpty){
                                        mCallBack.onDataFail(0, "没有更多数据");
                                    }else{
                                        mCallBack.onDataFail(40003,"数据空的");
                                    }

                                }
                            });
                        }

                    }
                }
            });

        }




        /**
         * Unlike the success path, both failure handlers call mCallBack directly, without
         * mHandler. onDataFail reports 10010 and onError reports 10086, each after the superclass
         * handler and a log line.
         */
        @Override
        protected void onDataFail(Exception exception, int status) {
            super.onDataFail(exception, status);
            Logger.e(2, exception != null ? exception.getMessage() : "未知错误");
            if (mCallBack != null)
                mCallBack.onDataFail(10010, exception.toString());
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Logger.e(2, e != null ? e.getMessage() : "未知错误");
            if (mCallBack != null)
                mCallBack.onDataFail(10086, e.toString());
        }
    }


}
