/*
 * Loads remote images into ImageViews through Glide, with one setup per kind of picture: circular
 * avatars, rounded or center-cropped article images, bottom-blurred backgrounds, and video and
 * cover thumbnails. One shared instance holds a RequestManager bound to the application instance,
 * so every instance method starts its load from that same manager. Before loading, most instance
 * methods pass the path through formatPath, which puts a fixed static-image base address in front
 * of any path that does not start with "http". The static blur methods instead call Glide.with on
 * the caller's context for each load and do not rewrite the path.
 */
package com.tornevik.portal.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.view.RoundCornersImageView;
import com.quanoza.view.pw_blur.BlurBottomTransformation;

public class ImageSetter {
    /**
     * Always the application instance, because the only constructor call passes
     * PingApplication.getInstance(); the Glide transformations built by the instance methods use
     * it.
     */
    private Context mContext;
    /**
     * Lazily created shared instance; create builds it on first use and returns the same object
     * after that.
     */
    private static ImageSetter setter;
    /**
     * Request manager created once in the constructor from the application context, so loads
     * follow the application's lifecycle rather than an Activity's.
     */
    private RequestManager mGlideRequest;

    public static ImageSetter create(Context context) {
        // The context argument is not used; the instance is always built from
        // PingApplication.getInstance(), so callers passing an Activity still get loads bound to
        // the application.
        if (setter == null) setter = new ImageSetter(PingApplication.getInstance());
        return setter;
    }

    public static ImageSetter create() {
        return create(PingApplication.getInstance());
    }

    private ImageSetter(Context context) {
        this.mContext = context;
        this.mGlideRequest = Glide.with(context);
    }

    /**
     * Circular avatar load that hands path to Glide as given, without formatPath, so a relative
     * path is not prefixed here.
     */
    public void setHeadGo(String path, final ImageView view) {
        mGlideRequest
                .load(path)
                .placeholder(R.drawable.system_default_avatar)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                .crossFade(400)
                .into(view);
    }
    /**
     * The caller configures the blur through the supplied builder; this method only creates the
     * transformation and starts the load on a Glide manager for the given context.
     */
    public static void setBlurCommon(Context context, String path, final ImageView view, BlurBottomTransformation.Builder builder) {
        Glide.with(context)
                .load(path)
                .crossFade()
                .transform(new BitmapTransformation[]{builder.create()})
                .into(view);
    }

    public static void setBlurSimple(Context context, String path, final ImageView view) {
        BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(context);
        // The same view is passed as both target arguments, which is all that separates this
        // overload from the one that takes parentView.
        builder.target(view, view)
                .colorOverlay(ContextCompat.getColor(context, R.color.blur_overlay_dark))
                .isAutoColor(true);
        Glide.with(context)
                .load(path)
                .crossFade()
                .transform(new BitmapTransformation[]{builder.create()})
                .into(view);
    }

    public static void setBlurSimple(Context context, String path, final ImageView view, final ImageView parentView) {
        BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(context);
        // Passes parentView first and the loaded view second; every other setting matches the
        // single-view overload.
        builder.target(parentView, view)
                .colorOverlay(ContextCompat.getColor(context, R.color.blur_overlay_dark))
                .isAutoColor(true);
        Glide.with(context)
                .load(path)
                .crossFade()
                .transform(new BitmapTransformation[]{builder.create()})
                .into(view);
    }

    /**
     * 头像的设置，圆形
     *
     * @param context 上下文
     * @param path    对应的url
     * @param view    相关的view
     */
    public void setHead(Context context, String path, final ImageView view) {
        // With a null context nothing is loaded, not even the placeholder; the context is used
        // only to build the circle transformation, while the load itself goes through the shared
        // manager.
        if (context != null) {
            mGlideRequest
                    .load(formatPath(path))
                    .placeholder(R.drawable.system_default_avatar)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .crossFade(400)
                    .into(view);
        }
    }

    /**
     * 头像的设置，圆形
     *
     * @param path 对应的url
     * @param view 相关的view
     */
    public void setHead(String path, final ImageView view) {
        // mContext is set in the constructor from the application instance, so this check only
        // fails if that instance was null when the object was created.
        if (mContext != null) {
            mGlideRequest
                    .load(formatPath(path))
                    .placeholder(R.drawable.system_default_avatar)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .crossFade(400)
                    .into(view);
        }
    }

    /**
     * 圆角view的大图设置，居中裁剪
     */
    public void setRoundImage(String source, RoundCornersImageView target) {
        // An IllegalArgumentException raised while building or starting the load is logged and not
        // thrown on; the view keeps whatever it showed before.
        try {
            mGlideRequest
                    .load(formatPath(source))
                    .crossFade(400)
                    .placeholder(R.drawable.news_default_image)
                    .error(R.drawable.news_default_image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(target);
        } catch (IllegalArgumentException ex) {
            Logger.i(2, "ex = " + ex.toString());
        }
    }

    public void setImage(String resource, ImageView target) {
        setImage(resource, target, true);
    }

    public void setImage(String resource, ImageView target, boolean encPlaceholder) {
        setImage(resource, target, encPlaceholder, 400);
    }

    public void setImage(String resource, ImageView target, boolean encPlaceholder, int place) {
        // When encPlaceholder is false the placeholder id is 0 instead of the default image; the
        // error image is still set either way.
        int resId = encPlaceholder ? R.drawable.news_default_image : 0;
        mGlideRequest
                .load(formatPath(resource))
                .crossFade(place)
                .placeholder(resId)
                .error(R.drawable.news_default_image)
                .into(target);
    }

    /**
     * 带有圆角处理图片的view
     */
    public void setImageWithRadius(String source, ImageView target, int redius) {
        try {
            mGlideRequest
                    .load(formatPath(source))
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, redius)})
                    .crossFade(400)
                    .placeholder(R.drawable.news_default_image)
                    .error(R.drawable.news_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(target);
        } catch (IllegalArgumentException ex) {
            // Logs the view's tag, which identifies the failed view but not the exception.
            Logger.i(2, target.getTag() + "");

        }
    }

    /**
     * 带有圆角处理图片的view，默认圆角半径为5
     */
    public void setImageWithRadius(String source, ImageView target) {
        setImageWithRadius(source, target, 5);
    }

    /**
     * 发表文章页的图片设置
     */
    public void setPostArticleImage(String source, ImageView target) {

        mGlideRequest
                .load(formatPath(source))
                .crossFade(400)
                .placeholder(R.drawable.news_default_image)
                .error(R.drawable.news_default_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    /**
     * 居中裁剪的图片设置
     */
    public void setBitmapImage(String path, ImageView target) {
        mGlideRequest
                .load(formatPath(path))
                .crossFade(400)
                .centerCrop()
                .placeholder(R.drawable.news_default_image)
                .error(R.drawable.news_default_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(target, 1));
    }

    private String formatPath(String path) {
        // A null path is returned as is, and any path starting with "http", including https, is
        // left alone; for example "a/b.jpg" becomes the static base address followed by "a/b.jpg".
        if (path != null && !path.startsWith("http")) {
            return TextUtils.concat("https://images.example:8900/static/", path).toString();
        } else {
            return path;
        }
    }

    /**
     * Static copy of formatPath with the same rule, callable without an instance.
     */
    private static String formatHttpPath(String path) {
        if (path != null && !path.startsWith("http")) {
            return TextUtils.concat("https://images.example:8900/static/", path).toString();
        } else {
            return path;
        }
    }


    /**
     * 個人头像的設置
     */
    public void setPersonHead( String path, ImageView target) {
        // Same as the other plain loads but with the avatar default image used as both placeholder
        // and error image.
        mGlideRequest
                .load(formatPath(path))
                .crossFade(400)
                .placeholder(R.drawable.avatar_default_image)
                .error(R.drawable.avatar_default_image)
                .into(target);
    }

    /**
     * 视频图片的设置
     */

    public void setVideoImg(String path, ImageView target) {
        mGlideRequest
                .load(formatPath(path))
                .crossFade(400)
                .placeholder(R.drawable.video_default_image)
                .error(R.drawable.video_default_image)
                .into(target);
    }

    /**
     * 封面图片的设置
     */
    public void setVideoIconImg(String path, ImageView target) {
        // Uses the cover default image for both placeholder and error so a failed cover looks the
        // same as one still loading.
        mGlideRequest
                .load(formatPath(path))
                .crossFade(400)
                .placeholder(R.drawable.cover_default_image)
                .error(R.drawable.cover_default_image)
                .into(target);
    }
}
