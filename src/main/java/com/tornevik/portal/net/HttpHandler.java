/*
 * Sends HTTP requests through a lazily built singleton whose get, post and postFile methods
 * forward to an HttpUtils instance wrapped in a dynamic proxy. Before each forwarded call runs,
 * the proxy finds the first Map argument and adds shared parameters to it: time, platform, app
 * version, and the logged-in user's token when none was passed. It also adds an auth value, the
 * SHA-256 of all other values joined in key order. initInstance must be called with a Context
 * before getInstance returns anything but null.
 */
package com.tornevik.portal.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldenix.net.HttpUtils;
import com.daldenix.net.IHttpUtils;
import com.daldenix.okhttp.callback.Callback;
import com.daldenix.utils.DifDateUtils;
import com.daldenix.utils.DifStrConverter;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.tornevik.portal.data.UserManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * @描述：Http执行者
 */
public class HttpHandler implements IHttpUtils {

    private Context mContext;
    /**
     * A proxy over HttpUtils, built in the constructor; calling through it rather than HttpUtils
     * directly is what adds the shared parameters and the auth signature.
     */
    private IHttpUtils mHttpUtilProxy;

    /**
     * Created once by initInstance; the Context from that first call is the one kept, and contexts
     * passed to later calls are ignored.
     */
    private static HttpHandler mHttpHandler;

    private HttpHandler(Context context) {
        mContext = context;
        HttpUtilProxy proxy = new HttpUtilProxy(new HttpUtils());
        mHttpUtilProxy = (IHttpUtils) Proxy.newProxyInstance(
                IHttpUtils.class.getClassLoader(),
                new Class[]{IHttpUtils.class},
                proxy);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two handlers.
     */
    public static synchronized HttpHandler initInstance(Context context) {
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(context);
        }
        return mHttpHandler;
    }

    public static synchronized HttpHandler getInstance() {
        return mHttpHandler;
    }

    @Override
    public void get(String url, Callback callBack) {
        get(url, new HashMap<String, String>(), callBack);
    }

    @Override
    public void get(String url, Map<String, String> map, Callback callBack) {
        // A null map is replaced with a fresh HashMap because the proxy adds parameters to the map
        // in place, so a non-null map passed by the caller is itself changed by the request.
        Map<String, String> params = (map == null ? new HashMap<>() : map);
        Logger.e(2, "接口===\n" + url);
        mHttpUtilProxy.get(url, params, callBack);
    }

    @Override
    public void post(String url, Map<String, String> map, Callback callBack) {
        Map<String, String> params = (map == null ? new HashMap<>() : map);
        Logger.e(2, "接口===\n" + url);
        mHttpUtilProxy.post(url, params, callBack);
    }

    @Override
    public void postFile(String url, Map<String, String> map, String fileName, File file, Callback callBack) {
        Map<String, String> params = (map == null ? new HashMap<>() : map);
        // This call is not logged, but the map still receives the shared parameters and auth
        // through the proxy.
        mHttpUtilProxy.postFile(url, params, fileName, file, callBack);
    }

    @Override
    public void postFile(String url, Map<String, String> map, Callback callBack) {
        Map<String, String> params = (map == null ? new HashMap<>() : map);
        mHttpUtilProxy.postFile(url, params, callBack);
    }

    /**
     * 动态代理
     */
    private class HttpUtilProxy implements InvocationHandler {

        private Object target;

        HttpUtilProxy(Object o) {

            this.target = o;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            for (Object temp : objects) {
                if (temp instanceof Map) {
                    initParams((Map<String, String>) temp);
                    break;
                }
            }
            return method.invoke(target, objects);
        }

    }

    /**
     * 加入公用参数：时间 平台 版本号 权限认证
     *
     * @param params
     */
    private void initParams(Map<String, String> params) {
        params.put("time", DifDateUtils.getCurrentTime());
        params.put("platform", "android");
        params.put("app_version", getVersionName());

        //判断用户登录
        UserManager userManager = UserManager.getInstance(mContext);
        // A token the caller already put in the map is kept; the stored user token is added only
        // when none was supplied and a user is logged in.
        if (!params.containsKey("token") && userManager.isLogin()) {
            params.put("token", userManager.getUser().getToken());
        }

        //把所有的参数KEY进行字典序进行排序
        Set<String> keySet = params.keySet();
        Iterator<String> iterator = keySet.iterator();
        // TreeSet orders the keys by natural String order, so the usual keys come out as
        // app_version, auth, platform, time, token.
        SortedSet<String> sortedSet = new TreeSet<>();
        while (iterator.hasNext()) {
            sortedSet.add(iterator.next());
        }

        //依次取出KEY的VALUE进行组装得到auth
        StringBuilder sBuilder = new StringBuilder();
        // Values are joined with no separator in key order, skipping auth so its previous value
        // never feeds the hash; null values are first stored as empty strings. Example: for
        // {a:"x", b:null} plus version V and time T, the hashed string is "x" + V + "" + "android"
        // + T, with the token appended when present.
        for (String key : sortedSet) {
            if ("auth".equals(key)) {
                continue;
            }
            if (params.get(key) == null) {
                params.put(key, "");
            }
            sBuilder.append(params.get(key));
        }
        String auth = DifStrConverter.SHA256(sBuilder.toString());
        Logger.i(1, "auth:" + auth);
        // Overwrites any auth already in the map; it is put after the loop so the signature covers
        // every other key, including the token.
        params.put("auth", auth);
        Logger.e(2, "接口参数===\n" + params.keySet().toString());
    }

    /**
     * Returns "" when the package manager cannot find this app's package, so app_version is then
     * signed and sent as empty.
     */
    private static String getVersionName() {
        PackageManager manager = PingApplication.getInstance().getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(PingApplication.getInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
