/*
 * Binds a list of SearchBean items into RecyclerView rows that all use one layout. The page value
 * set at construction decides whether each row shows a type tag and a point marker. Row clicks go
 * to an optional listener along with the row's current adapter position.
 */
package com.tornevik.portal.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.RoundedLayout;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchItemHolder>
{
    private Context mContext;
    private ArrayList<SearchBean> mSearchBeans;
    /**
     * Page 1 shows the tag and point, and page 2 hides them and zeroes the time padding. Any other
     * value leaves the row as inflated.
     */
    private final int page;
    private OnItemClickDifListener onItemClickRecyclerListener;

    public SearchResultAdapter(Context context, ArrayList<SearchBean> searchBeans, int page)
    {
        this.mContext = context;
        // The list is stored by reference, so changes to it need the adapter's notify calls to
        // show.
        this.mSearchBeans = searchBeans;
        this.page = page;

    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View viewComment = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_search_result2, parent, false);

        SearchItemHolder holder = new SearchItemHolder(viewComment);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchItemHolder holder, int position) {


        SearchBean bean = mSearchBeans.get(position);
        // The title is parsed as HTML, so markup in it renders as styled text.
        holder.mTitle.setText(Html.fromHtml(bean.getTitle()));

        // An empty time clears the text. Non-numeric text makes Long.valueOf throw
        // NumberFormatException. Example: "1000" seconds becomes 1000000 ms.
        if (!TextUtils.isEmpty(bean.getTime())) {
            // time is in seconds
            holder.mTime.setText(DifDateUtils2.format(Long.valueOf(bean.getTime()) * 1000));
        } else {
            holder.mTime.setText("");
        }

        if (page == 1) {
            holder.mTVType.setVisibility(View.VISIBLE);
            holder.mTVType.setText(bean.getTag());
            holder.rl_point.setVisibility(View.VISIBLE);
        } else if (page == 2) {
            holder.mTVType.setVisibility(View.GONE);
            holder.rl_point.setVisibility(View.GONE);
            holder.mTime.setPadding(0, 0, 0, 0);
        }


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A click with no listener set does nothing.
                if (onItemClickRecyclerListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items shift. RecyclerView reports NO_POSITION, which is
                    // -1, for a row already removed.
                    onItemClickRecyclerListener.onItemClick(view, holder.getAdapterPosition());
                }
            }


        });
    }

    @Override
    public int getItemCount()
    {
        return mSearchBeans.size();
    }

    public void setOnItemClickListener(OnItemClickDifListener listener)
    {
        this.onItemClickRecyclerListener = listener;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only sets their content.
     */
    public class SearchItemHolder extends RecyclerView.ViewHolder
    {
        private TextView mTitle, mTVType;
        private View mView;
        private TextView mTime;
        private RoundedLayout rl_point;

        public SearchItemHolder(View itemView)
        {
            super(itemView);
            mView = itemView;

            mTitle = (TextView) itemView.findViewById(R.id.tv_search_content);
            mTVType = (TextView) itemView.findViewById(R.id.tv_search_type);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            rl_point = (RoundedLayout) itemView.findViewById(R.id.rl_point);
        }
    }


}
