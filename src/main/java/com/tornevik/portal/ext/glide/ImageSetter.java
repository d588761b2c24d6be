/*
 * Wraps Glide image loading for ImageViews. Public helpers pick a placeholder, an error image, a
 * cross-fade time and an optional transformation, then hand off to a few core loaders. Each core
 * loader first rewrites the path with formatPath, which prefixes relative paths, moves one host
 * onto the CDN host and appends size parameters read from the view. When the view has no size yet,
 * formatPath returns null, and the loader stores a one-shot layout listener under a shared view
 * tag and retries after layout. Loads for a destroyed Activity are skipped, and getActiveImage
 * reads Glide's in-memory active resources by reflection so that a similar image already decoded
 * can stand in as placeholder.
 */
package com.tornevik.portal.ext.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenix.utils.DifWorker;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.view.LoadObserverImageView;
import com.quanoza.view.RoundCornersImageView;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.quanoza.view.pw_blur2.BlurBitmapHandler;
import com.tornevik.portal.utils.GlideCircleTransform;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 图片请求框架Glide简单封装
 */

public class ImageSetter {
    /**
     * 加载一张带模糊效果的图片
     *
     * @param context          上下文
     * @param path             远程图片地址
     * @param imageView        正常显示的目标View
     * @param imageViewForBlur 模糊效果的目标View
     */
    public static void setImageWithBlurView(Context context, final String path,
                                            final ImageView imageView,
                                            ImageView imageViewForBlur) {
        // Uses the news image as both placeholder and error with a 400 ms fade; the sharp bitmap
        // goes to imageView and a blurred copy goes to imageViewForBlur.
        setImageWithBlur(context, path, imageView, imageViewForBlur, R.drawable.news_default_image, R.drawable.news_default_image, 400);
    }

    public static void setImage(Context context, String path, ImageView imageView) {
        // Start of a delegation chain: true leads to the news placeholder, then setImage(...,
        // boolean, 400) picks the resources and reaches the seven-argument loader with no
        // transformation.
        setImage(context, path, imageView, true);
    }

    public static void setImage2(Context context, String path, ImageView imageView) {
        // Passes the raw path straight to Glide, bypassing formatPath, so there is no base prefix,
        // host rewrite, size suffix or wait for layout.
        Glide.with(context)
                .load(path)
                .crossFade(400)
                .placeholder(R.drawable.video_default_image)
                .error(R.drawable.video_default_image)
                .centerCrop()
                .into(imageView);
    }


    public static void setImage3(Context context, String path, ImageView imageView) {
        // Same request as setImage2 except that no cross-fade duration is set here.
        Glide
                .with(context)
                .load(path)
                .placeholder(R.drawable.video_default_image)
                .error(R.drawable.video_default_image)
                .centerCrop()
                .into(imageView);
    }

    public static void setImage(Context context, String path, ImageView imageView, boolean isHolderEnebled) {
        setImage(context, path, imageView, isHolderEnebled, 400);
    }

    /**
     * 设置图片，没有默认显示
     *
     * @param imageView
     */
    public static void setImagem(Context context, String path, ImageView imageView) {
        // Passes false and 0, so the chain ends with placeholder 0, error news_default_image and a
        // 0 ms cross-fade.
        setImage(context, path, imageView, false, 0);
    }

    public static void setBlurSimple(Context context, String url, ImageView imageView) {
        BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(context);
        // The same view is passed twice to target, with the dark overlay colour and automatic
        // colour turned on.
        builder.target(imageView, imageView)
                .colorOverlay(ContextCompat.getColor(context, R.color.blur_overlay_dark))
                .isAutoColor(true);
        // The builder is only configured here; setBlurCommon calls create() when the load actually
        // starts, which may be after a layout retry.
        setBlurCommon(context, url, imageView, builder);
    }

    public static void setBlurSimple(Context context, String url, ImageView imageView, ImageView backGroundImageView) {
        BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(context);
        // Unlike the single-view overload, the background view is passed first and the image view
        // second; formatPath still sizes the URL by imageView.
        builder.target(backGroundImageView, imageView)
                .colorOverlay(ContextCompat.getColor(context, R.color.blur_overlay_dark))
                .isAutoColor(true);
        setBlurCommon(context, url, imageView, builder);
    }

    /**
     * 设置带圆角的图片
     */
    public static void setRoundImage(Context context, String url, RoundCornersImageView imageView) {
        // No transformation is passed here; the news image serves as both placeholder and error,
        // with a 400 ms fade.
        ImageSetter.setImage(context, url, imageView, R.drawable.news_default_image);
    }

    /**
     * 设置普通图片
     *
     * @param imeView
     */
    public static void setImage(Context context, final String path, final ImageView imeView, final boolean isSetHolderEnabled,
                                final int crossFadeMills) {
        // The placeholder is news_default_image when enabled and 0 otherwise; the error image is
        // news_default_image in both cases.
        setImage(context, path, imeView, isSetHolderEnabled ? R.drawable.news_default_image : 0, R.drawable.news_default_image, crossFadeMills);
    }

    public static void setPostArticleImage(Context context, final String path, final ImageView imeView) {
        setImage(context, path, imeView, R.drawable.news_default_image);
    }

    public static void setHead(Context context, final String path, final ImageView imeView) {
        // An empty or null path shows the default avatar directly, instead of the video image that
        // the core loader would set for an empty path.
        if (TextUtils.isEmpty(path)) {
            imeView.setImageResource(R.drawable.system_default_avatar);
        } else {
            // Non-empty paths are cropped by GlideCircleTransform, with the avatar as both
            // placeholder and error.
            ImageSetter.setImage(context, path, imeView, R.drawable.system_default_avatar, R.drawable.system_default_avatar,
                    400, new GlideCircleTransform(context));
        }
    }

    public static void setIcon(Context context, final String path, final ImageView imeView) {
        // Passes 0 for both placeholder and error resources and a null transformation, with a 400
        // ms fade.
        setImage(context, path, imeView, 0, 0, 400, null);
    }

    /**
     * 设置ImageView的图片
     *
     * @param context
     * @param path
     * @param imageView
     * @param holderImg
     */
    public static void setImage(Context context, final String path, final ImageView imageView, int holderImg, int errorImg, int crossFadeMills) {
        // Delegates with a null transformation, which the core loader skips.
        setImage(context, path, imageView, holderImg, errorImg, crossFadeMills, null);
    }


    /**
     * 设置ImageView的图片
     *
     * @param context
     * @param imageView
     */
    public static void setImage(Context context, final String path, final ImageView imageView, int defaultRes) {
        // One resource serves as both placeholder and error, and the fade is fixed at 400 ms;
        // setPersonHead, setVideoImg, setVideoIconImg and setPostArticleImage all come through
        // here.
        setImage(context, path, imageView, defaultRes, defaultRes, 400);
    }

    public static void setPersonHead(Context context, String path, ImageView imageView) {
        setImage(context, path, imageView, R.drawable.avatar_default_image);
    }

    public static void setVideoImg(Context context, String path, ImageView imageView) {
        setImage(context, path, imageView, R.drawable.video_default_image);
    }

    /**
     * A single shared instance that logs the laid-out width, so it can be removed by identity from
     * any view it was added to.
     */
    private static final View.OnLayoutChangeListener VIDEO_IMG2_LAYOUT_LOGGER = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Logger.i(1, "width:" + (right - left));
        }
    };

    public static void setVideoImg2(Context context, String path, ImageView imageView) {
        // Removing before adding keeps at most one registration of this listener per view when the
        // same view is bound repeatedly, as in a recycled list row.
        imageView.removeOnLayoutChangeListener(VIDEO_IMG2_LAYOUT_LOGGER);
        imageView.addOnLayoutChangeListener(VIDEO_IMG2_LAYOUT_LOGGER);
        // Loads the raw path as setImage2 does, so the logged width never feeds into the URL.
        Glide.with(context)
                .load(path)
                .crossFade(400)
                .placeholder(R.drawable.video_default_image)
                .error(R.drawable.video_default_image)
                .centerCrop()
                .into(imageView);
    }

    public static void setVideoIconImg(Context context, String path, ImageView imageView) {
        setImage(context, path, imageView, R.drawable.cover_default_image);
    }


    /**
     * Returns the normalized load path, or null when a CDN path needs a size that the view does
     * not have yet; a null path comes back as null.
     */
    private static String formatPath(String path, ImageView targetImageView) {
        boolean isAllowFormat = false;
        if (path != null) {
            // A trailing allowFormat marker is remembered and stripped here; it only enables the
            // PNG-to-jpg request further down.
            isAllowFormat = path.endsWith("allowFormat");
            if (isAllowFormat) {
                path = path.substring(0, path.length() - "allowFormat".length());
            }

            // Anything not starting with http is treated as relative and prefixed with the static
            // base URL.
            if (!path.startsWith("http")) {
                path = TextUtils.concat("https://images.portal.example:8900/static/", path).toString();
            }

            // Paths on the main www host are moved to the CDN host so that they pick up the resize
            // parameters below.
            if (path.contains("www.portal.example")) {
                path = path.replace("www.portal.example", "cdn.portal.example");
            }

            if (path.contains("cdn.portal.example")) {
                int height = targetImageView.getHeight();
                int width = targetImageView.getWidth();
                // Worked example: a CDN path with no query, on a view 300 wide and 200 tall, gains
                // ?imageView2/1/w/300/h/200; if the path already has a query, the segment is
                // joined with / instead. An existing ?imageView2 is left alone, so a path is not
                // resized twice.
                if (width != 0 && height != 0) {
                    if (!path.contains("?imageView2")) {
                        if (path.contains("?")) {
                            path = path + "/imageView2/1/w/" + width + "/h/" + height;
                        } else {
                            path = path + "?imageView2/1/w/" + width + "/h/" + height;
                        }
                    }

                    // With the allowFormat marker present and .PNG anywhere in the upper-cased
                    // path, /format/jpg is appended after the size segment.
                    if (isAllowFormat && path.toUpperCase().contains(".PNG")) {
                        path = path + "/format/jpg";
                    }
                } else {
                    // 尺寸未知时返回null，等待布局完成后再加载
                    path = null;
                }
            }
        }
        // Non-CDN paths come back without size parameters, even when the view is unsized.
        return path;
    }


    /**
     * 加载一张带模糊效果的图片 - 内部使用
     *
     * @param context        上下文
     * @param path           远程图片地址
     * @param targetView     正常显示的目标View
     * @param targetViewBlur 模糊效果的目标View
     * @param res            占位图
     * @param errRes         请求失败图
     * @param crossFadeMills 动画时长
     */
    private static void setImageWithBlur(Context context, final String path, final ImageView targetView, final ImageView targetViewBlur,
                                         int res, int errRes, int crossFadeMills) {
        // An empty path logs and returns without touching either view, unlike the core setImage,
        // which shows a default image.
        if (TextUtils.isEmpty(path)) {
            Logger.w("加载图片路径无效");
            return;
        }

        // Only targetView is measured; the size of the blur view plays no part in the URL.
        final String newPath = formatPath(path, targetView);
        if (TextUtils.isEmpty(newPath)) {
            // While waiting for layout, the placeholder is shown and a single retry listener is
            // stored under the view tag, replacing any earlier one.
            targetView.setImageResource(res);

            removeOnLayoutChangeListener(targetView);
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 移除之前的监听
                    removeOnLayoutChangeListener(targetView);
                    // The retry repeats the whole call with the original path, so formatPath runs
                    // again with the now-known size; if the size is still zero, another listener
                    // is stored.
                    setImageWithBlur(context, path, targetView, targetViewBlur, res, errRes, crossFadeMills);
                }
            };
            targetView.addOnLayoutChangeListener(listener);
            targetView.setTag(R.id.tag_id_live_item_2, listener);
        } else {
            boolean isLoadReady = true;
            // Glide rejects loads for a destroyed Activity, so the request is dropped in that
            // case; other kinds of context always load.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                isLoadReady = !activity.isDestroyed();
            }

            if (isLoadReady) {
                BitmapRequestBuilder<String, Bitmap> bitmapRequestBuilder
                        = Glide.with(context).load(newPath).asBitmap();
                {
                    // Both lookups use the unformatted path: the first finds any active resource
                    // whose id contains it, the second one whose id equals it.
                    Drawable loadingDrawable = ImageSetter.getActiveImage(context, path, true);
                    Drawable actualLoadingDrawable = ImageSetter.getActiveImage(context, path, false);
                    // The normal placeholder, error image and fade apply when no similar image is
                    // active or the exact one is. Only when a similar but not identical image is
                    // in memory, such as the same picture at another size, is it shown as
                    // placeholder, with no fade and no error image.
                    if (loadingDrawable == null || actualLoadingDrawable != null) {
                        bitmapRequestBuilder
                                .placeholder(res)
                                .error(errRes)
                                .crossFade(crossFadeMills);
                    } else {
                        bitmapRequestBuilder
                                .placeholder(loadingDrawable)
                                .crossFade(0);// 使得图片加载时，显示模糊的图片
                    }
                }
                // A SimpleTarget receives the bitmap, so this callback, not Glide, puts the image
                // into both views.
                bitmapRequestBuilder
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The sharp bitmap is shown at once; the blurred version follows
                                // asynchronously.
                                targetView.setImageBitmap(resource);

                                // Runs the blur as a DifWorker task with radius 21 and the dark
                                // overlay, then posts the result through targetView so the blur
                                // view is updated on the UI thread.
                                DifWorker.getInstance().executeTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bbs = new BlurBitmapHandler.Builder(context).radius(21).colorOverlay(ContextCompat.getColor(context, R.color.blur_overlay_dark)).create().transform(resource);
                                        targetView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                targetViewBlur.setImageBitmap(bbs);
                                            }
                                        });
                                    }
                                });
                                // One 400 ms alpha animation is started on both views so they fade
                                // in together; the blur view may still be waiting for its posted
                                // bitmap while it fades.
                                AlphaAnimation aa = new AlphaAnimation(0, 1);
                                aa.setDuration(400);
                                targetView.startAnimation(aa);
                                targetViewBlur.startAnimation(aa);
                            }

                        });
            }
        }
    }

    /**
     * 设置ImageView的图片
     *
     * @param context
     * @param path
     * @param imageView
     * @param placeHolder
     */
    public static void setImage(Context context, final String path, final ImageView imageView, int placeHolder, int resError, int crossFadeMills, final BitmapTransformation transformation) {
        // An empty path logs and shows video_default_image, whatever placeholder was passed.
        if (TextUtils.isEmpty(path)) {
            Logger.w("加载图片路径无效");
            imageView.setImageResource(R.drawable.video_default_image);
            return;
        }

        final String newPath = formatPath(path, imageView);
        if (TextUtils.isEmpty(newPath)) {
            // For a CDN path on an unsized view, the placeholder is shown now and the same call is
            // retried with the same arguments after layout.
            imageView.setImageResource(placeHolder);
            removeOnLayoutChangeListener(imageView);
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so each stored retry fires at most once.
                    removeOnLayoutChangeListener(imageView);
                    setImage(context, path, imageView, placeHolder, resError, crossFadeMills, transformation);
                }
            };
            imageView.addOnLayoutChangeListener(listener);
            imageView.setTag(R.id.tag_id_live_item_2, listener);
        } else {
            boolean isLoadReady = true;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                isLoadReady = !activity.isDestroyed();
            }
            if (isLoadReady) {
                DrawableRequestBuilder<?> drawableRequestBuilder
                        = Glide.with(context).load(newPath);

                Drawable loadingDrawable = ImageSetter.getActiveImage(context, path, true);
                Drawable actualLoadingDrawable = ImageSetter.getActiveImage(context, path, false);
                // Uses the same placeholder choice as setImageWithBlur: a similar in-memory image
                // replaces the placeholder only when no exact match is active.
                if (loadingDrawable == null || actualLoadingDrawable != null) {
                    drawableRequestBuilder
                            .placeholder(placeHolder)
                            .error(resError)
                            .crossFade(crossFadeMills);
                } else {
                    drawableRequestBuilder
                            .placeholder(loadingDrawable)
                            .crossFade(0);// 不要使用淡入淡出
                }

                // With a null transformation no transform call is made; setHead is the caller here
                // that passes one, a circle crop.
                if (transformation != null) {
                    drawableRequestBuilder.transform(transformation);
                }

                // Unlike setImageWithBlur, Glide targets the view directly, so it applies the
                // placeholder, error image and fade to the view itself.
                drawableRequestBuilder
                        .into(imageView);
            }
        }
    }

    /**
     * Detaches and forgets the retry listener stored under the shared tag. The four loaders use
     * this same tag, so any new load on a view cancels whatever retry an earlier load left on it.
     */
    private static void removeOnLayoutChangeListener(ImageView imageView) {
        Object obj = imageView.getTag(R.id.tag_id_live_item_2);
        if (obj != null) {
            View.OnLayoutChangeListener listener = (View.OnLayoutChangeListener) obj;
            imageView.removeOnLayoutChangeListener(listener);
            imageView.setTag(R.id.tag_id_live_item_2, null);
        }
    }

    /**
     * 停止显示Gif图
     *
     * @param context
     * @param path
     * @param imageView
     */
    public static void setStopGif(Context context, final String path, final ImageView imageView) {
        // An empty path returns silently and leaves the view as it is.
        if (TextUtils.isEmpty(path)) {
            Logger.w("加载图片路径无效");
            return;
        }

        String newPath = formatPath(path, imageView);
        if (TextUtils.isEmpty(newPath)) {
            // Unlike setImage, no placeholder is set while waiting for layout.
            removeOnLayoutChangeListener(imageView);
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(imageView);
                    setStopGif(context, path, imageView);
                }
            };
            imageView.addOnLayoutChangeListener(listener);
            imageView.setTag(R.id.tag_id_live_item_2, listener);
        } else {
            boolean isLoadReady = true;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                isLoadReady = !activity.isDestroyed();
            }
            if (isLoadReady) {
                // Every cdn path reaching here already carries an imageView2 segment, because formatPath
                // either found one or added one (a sized view is guaranteed here). So in practice
                // only "/format/jpg" is appended, asking the server for a still jpg instead of the
                // animated file.
                if (newPath.contains("cdn.portal.example")) {
                    if (!newPath.contains("imageView2")) {
                        if (newPath.contains("?")) {
                            newPath = newPath + "/imageView2/1/format/jpg";
                        } else {
                            newPath = newPath + "?imageView2/1/format/jpg";
                        }
                    } else {
                        newPath = newPath + "/format/jpg";
                    }

                    // The CDN branch uses a 400 ms fade, the news image as placeholder and error,
                    // and center crop, the same as the non-CDN branch.
                    Glide.with(context)
                            .load(newPath)
                            .crossFade(400)
                            .placeholder(R.drawable.news_default_image)
                            .error(R.drawable.news_default_image)
                            .centerCrop()
                            .into(imageView);
                } else {
                    // Non-cdn paths cannot be re-encoded on the server. They are loaded through a
                    // drawable target, with 1 passed as Glide's loop-count argument, so an
                    // animated image plays once and then stops.
                    Glide.with(context)
                            .load(newPath)
                            .crossFade(400)
                            .placeholder(R.drawable.news_default_image)
                            .error(R.drawable.news_default_image)
                            .centerCrop()
                            .into(new GlideDrawableImageViewTarget(imageView, 1));
                }
            }
        }
    }

    public static void setBlurCommon(Context context, final String path, final ImageView imageView, final BlurBottomTransformation.Builder builder) {
        // An empty path logs and returns without changing the view.
        if (TextUtils.isEmpty(path)) {
            Logger.w("加载图片路径无效");
            return;
        }

        String newPath = formatPath(path, imageView);
        if (TextUtils.isEmpty(newPath)) {
            // Waits for layout in the same way as the other loaders, storing the retry listener
            // under the shared tag.
            removeOnLayoutChangeListener(imageView);
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(imageView);
                    setBlurCommon(context, path, imageView, builder);
                }
            };
            imageView.addOnLayoutChangeListener(listener);
            imageView.setTag(R.id.tag_id_live_item_2, listener);
        } else {
            boolean isLoadReady = true;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                isLoadReady = !activity.isDestroyed();
            }
            if (isLoadReady) {
                // builder.create() makes a fresh transformation for each load, and crossFade()
                // with no argument uses Glide's default duration.
                Glide.with(context)
                        .load(newPath)
                        .crossFade()
                        .transform(builder.create())
                        .into(imageView);
            }
        }
    }

    /**
     * 获取Glide活动资源中的图片
     */
    @SuppressWarnings("rawtypes")
    private static Drawable getActiveImage(Context context, String url, boolean isGetSimilar) {
        // Strips the allowFormat marker so that the caller's path can be found inside Glide's load
        // id, which was built from the formatted path.
        if (url.endsWith("allowFormat")) {
            url = url.substring(0, url.length() - "allowFormat".length());
        }

        com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
        {// 获取Glide引擎
            try {
                // Reads Glide's private engine field by reflection; if either field lookup fails,
                // the catch below prints the stack trace and null is returned.
                Field fieldEngine = glide.getClass().getDeclaredField("engine");
                fieldEngine.setAccessible(true);
                Engine engine = (Engine) fieldEngine.get(glide);

                // activeResources maps each key to a weak reference to a resource that is
                // currently in use.
                Field fieldActiveResources = engine.getClass().getDeclaredField("activeResources");
                fieldActiveResources.setAccessible(true);
                Map activeResources = (Map) fieldActiveResources.get(engine);

                Set keySet = activeResources.keySet();
                for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                    Object key = it.next();

                    // Each key's private id field is the value compared against the url below.
                    Field fieldId = key.getClass().getDeclaredField("id");
                    fieldId.setAccessible(true);

                    // By Java precedence this is (isGetSimilar && id contains url) || id equals
                    // url, so an exact match always counts and a substring match counts only in
                    // similar mode. For example, a load id made of the path plus a size suffix
                    // matches the plain path only when isGetSimilar is true.
                    if (isGetSimilar && fieldId.get(key).toString().contains(url) || fieldId.get(key).equals(url)) {
                        @SuppressWarnings("unchecked")
                        WeakReference reference = (WeakReference) activeResources.get(key);
                        Resource resource = (Resource) reference.get();

                        // A cleared weak reference is skipped and the loop continues; the first
                        // live match is returned.
                        if (resource != null) {
                            Object obj = resource.get();
                            // Bitmaps are wrapped in a new BitmapDrawable; anything else is cast
                            // to Drawable.
                            return obj instanceof Bitmap ? new BitmapDrawable(context.getResources(), (Bitmap) obj) : (Drawable) obj;
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Null when nothing matches or the reflection fails.
        return null;
    }

    /**
     * When a drawable is set on the watched view, blurs the matching active Glide image into a
     * second view and caches the blurred bitmaps by URL in the application-wide LRU cache.
     */
    public static class BlurHandler extends LoadObserverImageView.ImageLoadAdapter {
        private Context mContext;
        private ImageView mBlurView;
        private String mUrl;
        private LruCache mLruBlurBitmapCache;

        public BlurHandler(Context context, String url, ImageView blurView) {
            mContext = context;
            mUrl = url;
            mBlurView = blurView;
            mLruBlurBitmapCache = PingApplication.getInstance().getLruBlurBitmapCache();
        }

        @Override
        public void onDrawableSet(Drawable drawable) {
            // The lookup is a substring match on mUrl rather than a use of the drawable argument;
            // if nothing is active, neither the blur view nor the cache is touched.
            Drawable curDrawable = ImageSetter.getActiveImage(mContext, mUrl, true);

            if (curDrawable != null) {
                // The cache is keyed by the unformatted URL, so every size of one image shares a
                // single blurred bitmap.
                Bitmap bm = (Bitmap) mLruBlurBitmapCache.get(mUrl);
                if (bm != null) {
                    mBlurView.setImageBitmap(bm);
                } else {
                    Bitmap source = null;
                    if (curDrawable instanceof GlideBitmapDrawable) {
                        GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) curDrawable;
                        source = bitmapDrawable.getBitmap();
                    } else if (curDrawable instanceof GifDrawable) {
                        // For a GIF, only the first frame is blurred.
                        source = ((GifDrawable) curDrawable).getFirstFrame();
                    } else {
                        // Any drawable that is not a GlideBitmapDrawable or GifDrawable is assumed
                        // to be a BitmapDrawable; other types throw ClassCastException.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) curDrawable;
                        source = bitmapDrawable.getBitmap();
                    }

                    BlurBitmapHandler.Builder builder = new BlurBitmapHandler.Builder(mContext);
                    builder.radius(21)
                            .colorOverlay(ContextCompat.getColor(mContext, R.color.blur_overlay_dark));

                    BlurBitmapHandler bh = builder.create();
                    Bitmap bmTarget = bh.transform(source);

                    // Stored before display so that a later call for the same URL reuses this
                    // bitmap and skips the blur.
                    mLruBlurBitmapCache.put(mUrl, bmTarget);

                    mBlurView.setImageBitmap(bmTarget);
                }

                // The 400 ms fade runs for cached and freshly made blurs alike.
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(400);
                mBlurView.startAnimation(animation);
            }
        }
    }
}
