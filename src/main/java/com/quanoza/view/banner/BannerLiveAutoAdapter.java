/*
 * Banner adapter for live albums. It builds each page as an outer frame holding an inner frame
 * with a center-cropped image and a 20% dark overlay. It reuses those views through a ViewHolder
 * kept in the view's tags, and loads each item's image through ImageSetter. Taps go to one shared
 * click listener, and each outer view carries its current bean as a tag.
 */
package com.quanoza.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanoza.R;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

public class BannerLiveAutoAdapter implements AutoBannerView.AutoBannerAdapter {
    private Context mContext;
    private String mImgTag;
    private List<LiveAlbumBean> mBeans;
    private View.OnClickListener mListener;

    /**
     * The list is kept by reference, so the caller's later additions or removals change getCount
     * directly.
     */
    public BannerLiveAutoAdapter(final Context context, final List<LiveAlbumBean> list, final String imgTag) {
        mContext = context;
        mBeans = list;
        mImgTag = imgTag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the banner asks for no views.
        return ( mBeans != null ) ? mBeans.size() : 0;
    }

    public void setOnLiveListener(final View.OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    /**
     * The click listener is attached only when a page is first built. Calling setOnLiveListener
     * after that leaves existing pages with the old listener.
     */
    @Override
    public View getView(View outView, final int position) {
        ViewHolder holder;
        if ( outView == null ) {
            FrameLayout outViewGroup = new FrameLayout(mContext);
            outViewGroup.setForegroundGravity(Gravity.CENTER);
            outViewGroup.setOnClickListener( mListener );

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            outViewGroup.setLayoutParams(lp);

            FrameLayout innerViewGroup = new FrameLayout(mContext);
            innerViewGroup.setForegroundGravity(Gravity.CENTER);

            ViewGroup.LayoutParams innerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            innerViewGroup.setLayoutParams(innerLp);
            outViewGroup.addView( innerViewGroup );

            ImageView imageView = new ImageView( mContext );
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP );
            innerViewGroup.addView( imageView );

            holder = new ViewHolder( innerViewGroup, imageView );
            holder.mContent.setTag( mImgTag );

            View layerView = new View(mContext);
            // Black at alpha 0x33, about 20%, laid over the image inside the inner frame.
            layerView.setBackgroundColor(Color.parseColor("#33000000"));
            innerViewGroup.addView(layerView);

            outView = outViewGroup;
            // The holder is stored under a key tag so a recycled view can find its image view
            // without searching children.
            outView.setTag(R.id.activity_main, holder);
        } else {
            holder = ( ViewHolder ) outView.getTag(R.id.activity_main);
        }
        LiveBean liveBean = mBeans.get( position );
        // Every bind updates this tag, so a click handler, which receives this outer view, can
        // read the item now shown.
        outView.setTag(R.id.tag_id_live_item_2, liveBean );
        ImageSetter.setVideoImg( mContext, liveBean.mImage, holder.mImageView );
        return outView;
    }

    /**
     * Keeps the inner frame, which carries the image tag, and the image view that each bind
     * reloads.
     */
    class ViewHolder {
        private View mContent;
        private ImageView mImageView;

        public ViewHolder( final View content, final ImageView imageView ) {
            mContent = content;
            mImageView = imageView;
        }
    }

}
