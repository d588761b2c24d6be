/*
 * Banner adapter that shows video beans as full-size, center-cropped images with a light dark
 * overlay. Each loaded image also gets blurred, and the blurred copy is stored in a shared
 * BannerBlurHolder. Listeners receive taps with the bean and position. Before any image finishes
 * loading, callers must call setHolder with a holder that already has an entry for every position.
 */
package com.quanoza.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenix.utils.DifViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.pw_blur2.BlurBitmapHandler;
import com.tornevik.portal.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The beans list is owned here and replaced wholesale by changeItems. getView reads it both when
 * it builds a page and again when a page is tapped.
 */
public class BannerAutoBannerAdapter implements AutoBannerView.AutoBannerAdapter {
    private Context mContext;
    private List<VideoBean> mBeans;
    /**
     * It must be non-null and already sized to the bean count before loads complete, because
     * onResourceReady reads it with no null check.
     */
    private BannerBlurHolder mBannerBlurHolder;
    private String mImgTag;
    private ImageCycleViewListener mListener;

    public BannerAutoBannerAdapter(final Context context, final String imgTag) {
        init(context);
        mImgTag = imgTag;
    }

    private void init(Context context) {
        mContext = context;
        mBeans = new ArrayList<>();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.width = DifViewUtils.dp2px(mContext, 50f);
        lp.height = DifViewUtils.dp2px(mContext, 50f);
    }

    /**
     * Copies the caller's beans into this adapter's own list, so later edits to the caller's list
     * are not seen. A null argument makes addAll throw only after the old items are already
     * cleared.
     */
    public void changeItems(final List<VideoBean> beans) {
        mBeans.clear();
        mBeans.addAll(beans);
    }

    public void setHolder(BannerBlurHolder holder) {
        mBannerBlurHolder = holder;
    }

    public void setImgListener(final ImageCycleViewListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    /**
     * Only the outer FrameLayout is reused. Both branches build a fresh image view and overlay,
     * and removeAllViews drops whatever an earlier bind added. Children go in add order, so the
     * overlay draws over the image.
     */
    @Override
    public View getView(View outView, final int position) {
        FrameLayout outViewGroup;
        ImageView imageView;
        View layerView;
        if (outView == null) {
            outViewGroup = new FrameLayout(mContext);
            outViewGroup.setForegroundGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            outViewGroup.setLayoutParams(lp);
            imageView = new ImageView(mContext);
            imageView.setTag(mImgTag);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            layerView = new View(mContext);
            // Black at alpha 0x19, which is 25 of 255 or roughly 10%, dims the image slightly.
            layerView.setBackgroundColor(Color.parseColor("#19000000"));

        } else {
            layerView = new View(mContext);
            layerView.setBackgroundColor(Color.parseColor("#19000000"));
            imageView = new ImageView(mContext);
            imageView.setTag(mImgTag);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only recycled pages get this content description; newly built pages leave it unset.
            imageView.setContentDescription("video_banner");
            outViewGroup = (FrameLayout) outView;
            outViewGroup.setForegroundGravity(Gravity.CENTER);
        }
        outViewGroup.removeAllViews();
        outViewGroup.addView(imageView);
        outViewGroup.addView(layerView);
        // The listener captures position but fetches the bean when the tap happens. After
        // changeItems, it reports whatever bean then sits at that index.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onImageClick(v, mBeans.get(position), position);
                }
            }
        });
        VideoBean bean = mBeans.get(position);
        final BannerBlurHolder.BlurHolder holder = new BannerBlurHolder.BlurHolder();
        // A new blur handler is built on every bind, with radius 21 and a dark overlay color.
        final BlurBitmapHandler blurHandler = new BlurBitmapHandler.Builder(mContext)
                .radius(21f)
                .colorOverlay(ContextCompat.getColor(mContext, R.color.blur_overlay_dark))
                .create();
        // Beans of type 300 use their plain image; every other type uses the horizontal image.
        String url = (bean.getType() == 300 ? bean.getImage() : bean.getImageHorizontal());
        final ImageView targetImg = imageView;
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        targetImg.setImageBitmap(resource);
                        // The blur runs only once per position: after the holder's entry has a
                        // bitmap, later loads keep it. get returns null for a position at or
                        // beyond the holder's size, so the holder must be pre-filled.
                        if (mBannerBlurHolder.get(position).bitmap == null) {
                            holder.bitmap = blurHandler.transform(resource);
                            // set replaces the entry and fires the holder's change listener with
                            // the new blurred bitmap.
                            mBannerBlurHolder.set(position, holder);
                        }
                    }
                });
        return outViewGroup;
    }

}
