/*
 * Binds VideoBean items into RecyclerView rows inflated from a layout id given by the caller,
 * showing title, play count, a live or playback state and a cover image loaded with Glide. Clicks
 * on the cover go to the listener from setClickListener with the row's current adapter position.
 * formatPath turns relative image paths into full URLs before loading.
 */
package com.tornevik.portal.richmedia.living;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.VideoBean;

import java.util.List;

public class VideoLiveAdapter extends RecyclerView.Adapter<VideoLiveAdapter.VideoLiveHolder> {

    private Context mContext;
    private List<VideoBean> mBeans;

    private OnItemClickDifListener mOnItemClickDifListener;
    private int mID;
    /**
     * Stores the given list itself rather than a copy; beans.size() is read at once, so a null
     * list fails here.
     */
    public VideoLiveAdapter(Context context,List<VideoBean> beans,int id){
        mContext = context;
        mBeans = beans;
        Logger.e(2,"mBeans = " + mBeans.size());
        this.mID = id;
    }

    @Override
    public VideoLiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoLiveHolder(LayoutInflater.from(mContext).inflate(mID, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoLiveHolder holder, int position) {
        VideoBean videoBean = mBeans.get(position);
        holder.mWatchCount.setText(videoBean.getPlayCount()+" 人");
        holder.mTitle.setText(videoBean.getTitle());

        // Type 103 marks the row as live with the enabled state label and the live string; every
        // other type shows the disabled playback label.
        if(videoBean.getType()== 103){
            holder.mPlayState.setEnabled(true);
            holder.mPlayState.setText(mContext.getString(R.string.video_living));
        }else{
            holder.mPlayState.setEnabled(false);
            holder.mPlayState.setText(mContext.getString(R.string.video_playback));
        }
        
        String url = "";
        // Type 300 uses the regular image, every other type the vertical one.
        if(videoBean.getType()== 300){
            url = videoBean.getImage();
        }else{
            url = videoBean.getImageVertical();
        }
        // A new listener is attached on each bind; it reads getAdapterPosition at click time so a
        // recycled or shifted row reports its current position, and does nothing while no listener
        // is set.
        holder.mBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(mOnItemClickDifListener != null){
                    mOnItemClickDifListener.onItemClick(v,holder.getAdapterPosition());
                }
            }
        });

        Glide.with(mContext).load(formatPath(url)).crossFade(400).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.mBgImg);
    }

    /**
     * Paths starting with http, which covers https, pass through unchanged, as does null; any
     * other path, such as a/b.jpg, becomes the static-files base followed by a/b.jpg.
     */
    private String formatPath(String path) {
        if (null != path && !path.startsWith("http")) {
            return TextUtils.concat("https://api.videoportal.example:8900/static/",path).toString();
        }
        return path;
    }

    @Override
    public int getItemCount() {
        return mBeans == null?0:mBeans.size();
    }

    public void setClickListener(OnItemClickDifListener onItemClickListener) {
        this.mOnItemClickDifListener = onItemClickListener;
    }
    public class VideoLiveHolder extends RecyclerView.ViewHolder{
         private TextView mPlayState,mWatchCount,mTitle;
         private ImageView mBgImg;
        public VideoLiveHolder(View itemView) {
            super(itemView);
            mPlayState = (TextView)itemView.findViewById(R.id.tv_live_state);
            mWatchCount = (TextView)itemView.findViewById(R.id.tv_live_watch_count);
            mTitle = (TextView)itemView.findViewById(R.id.tv_live_title);
            mBgImg = (ImageView)itemView.findViewById(R.id.iv_live_bg);
        }
    }
}
