package com.quanoza.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Hands a share to ShareSDK's platform for the map's "channel": 11 Weibo, 12 WeChat, 13 WeChat
 * Moments. The map carries "url", "text" and "imageUrl" (for a saved card, its local path). The
 * outcome is shown as a toast once addTask has given a context.
 */
public class SharePresenter {
    private static final int CHANNEL_WEIBO = 11;
    private static final int CHANNEL_WECHAT = 12;
    private static final String MOMENTS = "WechatMoments";
    private Context mContext;

    public void addTask(Context context) {
        mContext = context;
    }

    public void shareToSingleChannel(Map<String, String> map) {
        shareToSingleChannel(map, false, false, false);
    }

    /**
     * @param isWebView a web page: shared as a link with its title, without a picture
     * @param isShare   "imageUrl" is the local path of a card image, which is shared as the picture
     * @param isWechat  a live course: "teacherName" and "teacherIcon" stand in for a missing text
     *                  and picture
     */
    public void shareToSingleChannel(Map<String, String> map, boolean isWebView, boolean isShare, boolean isWechat) {
        int channel = Integer.parseInt(map.get("channel"));
        String name = channel == CHANNEL_WEIBO ? SinaWeibo.NAME : channel == CHANNEL_WECHAT ? Wechat.NAME : MOMENTS;
        String text = map.get("text");
        String image = map.get("imageUrl");
        if (isWechat) {
            if (TextUtils.isEmpty(text)) {
                text = map.get("teacherName");
            }
            if (TextUtils.isEmpty(image)) {
                image = map.get("teacherIcon");
            }
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.put("title", text);
        // Weibo has no link card, so the link goes into the text.
        params.put("text", channel == CHANNEL_WEIBO ? text + " " + map.get("url") : text);
        params.put("url", map.get("url"));
        if (isShare) {
            params.put("imagePath", image);
        } else if (!isWebView && !TextUtils.isEmpty(image)) {
            params.put("imageUrl", image);
        }
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                toast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast("取消分享");
            }
        });
        platform.share(params);
    }

    private void toast(String msg) {
        if (mContext != null) {
            ToastUtils.showToast(mContext, msg);
        }
    }
}
