/*
 * Test implementation of ITestHelper. It posts a local JPush notification, builds a fake coupon
 * list and sets click listeners on test views, and each listener reports the click to VdsAgent
 * first. create hands out TestEmptyHelper, not this class.
 */
package com.quanoza.handler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.live.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestHelper implements ITestHelper {

    private static final boolean isTestEnable = false;

    public static ITestHelper create() {
        return new TestEmptyHelper();
    }

    /**
     * 模仿发出推送
     */
    @Override
    public void createFakeNotify() {
        String msgValue = "{\"type\": 100, \"object_id\": \"21761\", \"subsidiary_type\": 3, \"web_url\": \"http://www.news.example/?p=141491\"}";
        // The extras carry the keys JPushReceiver and NotifyJumpHandler read. If parsing fails,
        // they are just {}.
        JSONObject jb = new JSONObject();
        try {
            jb = new JSONObject(msgValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The notification is queued with the application instance, not with a caller's Context.
        JPushLocalNotification jl = new JPushLocalNotification();
        jl.setExtras(jb.toString());
        jl.setContent("模拟推送");
        jl.setTitle("模拟推送");
        JPushInterface.addLocalNotification(PingApplication.getInstance(), jl);
    }

    @Override
    public List<CouponBean> createFakeCoupon() {
        // The list holds five references to one bean, so changing one entry changes all five.
        List<CouponBean> data = new ArrayList<>();
        CouponBean bean = new CouponBean();
        bean.mDiscount = 0.5f;
        bean.mStartTime= 2132141;
        bean.mEndTime = 123455;
        data.add(bean);
        data.add(bean);
        data.add(bean);
        data.add(bean);
        data.add(bean);
        return data;
    }

    @Override
    public void setNotifyTestBtn(View testNotifyV) {
        testNotifyV.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                createFakeNotify();
            }
        });
    }

    @Override
    public void setAutoLogin(View testTv) {
        testTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // This listener only reports the click; nothing else happens.
                VdsAgent.onClick(this, v);
            }
        });
    }

    @Override
    public void resetHead(final Context context, View iv, final View ivHead) {
        // Clicking the second argument calls ImageSetter.setHead with null for the third argument,
        // which must be an ImageView or the cast throws on click.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ImageSetter.setHead(context, null, (ImageView) ivHead);
            }
        });
    }

}
