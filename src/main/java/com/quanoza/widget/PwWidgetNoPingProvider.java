/*
 * Home-screen widget that shows one randomly chosen type-4 post. onUpdate asks WidgetIntentService
 * to fetch type-4 posts, and the service stores them in the "widget" preferences and then
 * broadcasts com.pw.widget.UPDATE. onReceive handles that broadcast by reading every stored entry,
 * keeping the type-4 posts, picking one at random and pushing a RemoteViews layout to all
 * instances of this provider.
 */
package com.quanoza.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.widget.RemoteViews;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.noping.NoPingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PwWidgetNoPingProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent i = new Intent(context, WidgetIntentService.class);
        // Only the no-ping command is sent from here; the service falls back to its post command
        // when this extra is absent.
        i.putExtra(WidgetIntentService.COMMAND, WidgetIntentService.COMMAND_LOAD_NO_PING);
        context.startService(i);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super still dispatches the standard widget broadcasts such as the one that triggers
        // onUpdate; the custom action is matched below.
        super.onReceive(context, intent);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        // This string must equal the action the service broadcasts after it stores data.
        if (action.equals("com.pw.widget.UPDATE")) {
            SharedPreferences sh = context.getSharedPreferences(WidgetIntentService.SP_WIDGET_NAME, Context.MODE_PRIVATE);
            Map<String, ?> allData = sh.getAll();
            List<PostBean> noPingPost = new ArrayList<>();
            for (String key : allData.keySet()) {
                // The service writes each entry as a post's JSON text with putString. Posts of
                // other types share the same file, hence the type filter below.
                String value = (String) allData.get(key);
                try {
                    PostBean postBean = new PostBean(new JSONObject(value));
                    if (postBean.getType() == 4) {
                        noPingPost.add(postBean);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            PostBean showPostBean = null;
            Random random = new Random();
            if (noPingPost.size() > 0) {
                // nextInt(size) returns 0..size-1, so each stored type-4 post is equally likely;
                // with 3 posts, each has a 1/3 chance.
                showPostBean = noPingPost.get(random.nextInt(noPingPost.size()));
            } else {
                Logger.w("数据获取不足");
            }

            final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_noping);

            if (showPostBean != null) {
                remoteView.setTextViewText(R.id.title, showPostBean.getTitle());
                // Rewriting "<a " to "<span " keeps anchors from being parsed as links. Taps on
                // the content area open NoPingActivity instead.
                CharSequence charSequence = Html.fromHtml(showPostBean.getContent().replace("<a ", "<span "));
                remoteView.setTextViewText(R.id.content, charSequence);
                remoteView.setTextViewText(R.id.worker, showPostBean.getSourceParentUser());
                Intent into = new Intent(context, NoPingActivity.class);
                // Request code 4 with FLAG_UPDATE_CURRENT reuses one PendingIntent across redraws
                // and replaces its extras.
                PendingIntent clickPI = PendingIntent.getActivity(context, 4, into, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.content, clickPI);


            } else {
                // Fallback when no type-4 post is cached: placeholder text and the logo image.
                remoteView.setTextViewText(R.id.progress_tip,"0/0");
                remoteView.setTextViewText(R.id.content,"暂无数据");
                remoteView.setImageViewResource(R.id.image, R.drawable.logo_tornevik);
            }
            // Using a ComponentName updates every placed instance of this widget with the same
            // views.
            appWidgetManager.updateAppWidget(new ComponentName(context, PwWidgetNoPingProvider.class), remoteView);
        }
    }

}
