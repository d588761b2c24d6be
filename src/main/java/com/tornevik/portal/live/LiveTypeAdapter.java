/*
 * Shows one chip per LiveTypeBean in the list given to the constructor. The list is kept, not
 * copied, so whoever changes it must notify the adapter. Each bind sets a new click listener that
 * captures that row's bean, so a recycled view reports the bean it now shows.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.LiveTypeBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

/**
 * The course type chips of the live home (icon and name); a tap reports the type to
 * OnLiveHomeListener.onLiveTypeClick.
 */
public class LiveTypeAdapter extends RecyclerView.Adapter<LiveTypeAdapter.TypeHolder> {

    private final Context mContext;
    private final List<LiveTypeBean> mTypes;
    private final LiveHomeAdapter.OnLiveHomeListener mListener;

    public LiveTypeAdapter(Context context, List<LiveTypeBean> types, LiveHomeAdapter.OnLiveHomeListener listener) {
        mContext = context;
        mTypes = types;
        mListener = listener;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, since RecyclerView attaches the row view itself.
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_type_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        final LiveTypeBean bean = mTypes.get(position);
        holder.mName.setText(bean.mName);
        ImageSetter.setIcon(mContext, bean.mIcon, holder.mIcon);
        // Set on every bind rather than once in the holder, because the listener closes over the
        // bean for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The GrowingIO agent gets the click first, then the listener. With a null
                // listener the tap does nothing more.
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onLiveTypeClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so onBindViewHolder never reads from a null list.
        return mTypes == null ? 0 : mTypes.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        private final ImageView mIcon;
        private final TextView mName;

        TypeHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_live_type_icon);
            mName = (TextView) itemView.findViewById(R.id.tv_live_type_name);
        }
    }
}
