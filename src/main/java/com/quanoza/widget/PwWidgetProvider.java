package com.quanoza.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenix.utils.Logger;
import com.quanoza.ArticleDetailsActivity;
import com.quanoza.R;
import com.quanoza.activity.BlackDetailsActivity;
import com.tornevik.portal.data.PostBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget showing one stored post of type 2 or 3, preferring unread ones, with a read/total
 * counter.
 */
public class PwWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent i = new Intent(context, WidgetIntentService.class);
        // No COMMAND extra, so the service falls back to COMMAND_LOAD_POST.
        context.startService(i);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharedPreferences sh = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Flag stays true from the first instance added until the last one is removed.
        sh.edit().putBoolean("is_widget_enabled", true).apply();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SharedPreferences sh = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sh.edit().putBoolean("is_widget_enabled", false).apply();
        SharedPreferences shWidget = context.getSharedPreferences(WidgetIntentService.SP_WIDGET_NAME, Context.MODE_PRIVATE);
        // Last instance removed: every cached post is dropped, including the type 4 ones
        // PwWidgetNoPingProvider reads.
        shWidget.edit().clear().apply();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        if (action.equals("com.pw.widget.UPDATE")) {
            SharedPreferences sh = context.getSharedPreferences(WidgetIntentService.SP_WIDGET_NAME, Context.MODE_PRIVATE);
            Map<String, ?> allData = sh.getAll();
            List<PostBean> noReadPost = new ArrayList<>();
            List<PostBean> totalPostBean = new ArrayList<>();
            for (String key : allData.keySet()) {
                String value = (String) allData.get(key);
                try {
                    JSONObject postInfo = new JSONObject(value);
                    // A missing is_read counts as unread.
                    boolean isRead = postInfo.optBoolean("is_read", false);
                    PostBean postBean = new PostBean(postInfo);
                    // Type 4 entries in the same prefs file belong to PwWidgetNoPingProvider.
                    if (postBean.getType() != 2 && postBean.getType() != 3) {
                        continue;
                    }
                    if (!isRead) {
                        noReadPost.add(postBean);
                    }
                    totalPostBean.add(postBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            PostBean showPostBean = null;
            Random random = new Random();
            // Unread posts win; only when all are read is any post picked again.
            if (noReadPost.size() > 0) {
                showPostBean = noReadPost.get(random.nextInt(noReadPost.size()));
            } else if (totalPostBean.size() > 0) {
                showPostBean = totalPostBean.get(random.nextInt(totalPostBean.size()));
            } else {
                Logger.w("数据获取不足");
            }
            final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
            if (showPostBean != null) {
                // Shows read/total; e.g. 5 posts with 2 unread gives "3/5".
                remoteView.setTextViewText(R.id.progress_tip,(totalPostBean.size() - noReadPost.size()) + "/" + totalPostBean.size());
                remoteView.setTextViewText(R.id.content, showPostBean.getTitle());
                int width = context.getResources().getDimensionPixelOffset(R.dimen.widget_image_width);
                int height = context.getResources().getDimensionPixelOffset(R.dimen.widget_image_height);
                // The image loads asynchronously, so the widget is first updated without it at the
                // end of this method, then again here with the same RemoteViews once the bitmap
                // arrives.
                Glide.with(context).load(showPostBean.getImage()).asBitmap().into(new SimpleTarget<Bitmap>(width,height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        remoteView.setImageViewBitmap(R.id.image,resource);
                        appWidgetManager.updateAppWidget(new ComponentName(context, PwWidgetProvider.class), remoteView);

                    }
                });
                Intent intent1 = null;
                switch (showPostBean.getType()) {
                    case 2:
                        intent1 = new Intent(context, ArticleDetailsActivity.class);
                        break;
                    case 3:
                        intent1 = new Intent(context, BlackDetailsActivity.class);
                        break;
                }
                if (intent1 != null) {
                    intent1.putExtra("PostBean", showPostBean);
                }
                // FLAG_UPDATE_CURRENT replaces the extras of the earlier intent with this request
                // code, so a click opens the post shown now.
                PendingIntent clickPI = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.post, clickPI);
            } else {
                remoteView.setTextViewText(R.id.progress_tip,"0/0");
                remoteView.setTextViewText(R.id.content,"暂无数据");
                remoteView.setImageViewResource(R.id.image, R.drawable.logo_tornevik);
            }
            appWidgetManager.updateAppWidget(new ComponentName(context, PwWidgetProvider.class), remoteView);

        }
    }

}
