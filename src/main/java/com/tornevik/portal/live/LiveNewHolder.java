/*
 * Builds and fills a list row that holds two live cards side by side, each a NewLiveItemHolder
 * added to the row's own layout. initHolder inflates the row and both cards once. bindData then
 * shows one or two LiveBean entries, hides the second card when only one is given, and sizes each
 * card to half the screen width less 10dp. setOnLiveListener passes a single click listener to
 * both cards.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.quanoza.R;
import com.tornevik.portal.data.LiveBean;

public class LiveNewHolder extends RecyclerView.ViewHolder{
    private View mView;
    private Context mContext;

    /**
     * Always two entries, created in initHolder in left-to-right order. bindData indexes into it
     * by each entry's position in its input array.
     */
    private NewLiveItemHolder mNewLiveItems[];


    LiveNewHolder(View itemView, Context context, NewLiveItemHolder newLiveItems[]) {
        super(itemView);
        mView = itemView;
        mContext = context;
        mNewLiveItems = newLiveItems;
    }

    public static LiveNewHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_live_new_content, parent, false);

        NewLiveItemHolder newLiveItems[] = new NewLiveItemHolder[2];

        newLiveItems[0] = NewLiveItemHolder.initHolder(context, inflater, (ViewGroup) view);
        ((ViewGroup) view).addView(newLiveItems[0].getItemView());

        newLiveItems[1] = NewLiveItemHolder.initHolder(context, inflater, (ViewGroup) view);
        ((ViewGroup) view).addView(newLiveItems[1].getItemView());

        return new LiveNewHolder(view, context, newLiveItems);
    }

    public void setOnLiveListener(View.OnClickListener listener) {
        for (int i = 0; i < mNewLiveItems.length; i++) {
            mNewLiveItems[i].setOnLiveListener(listener);
        }
    }

    /**
     * live must hold at most two entries, because each index is used on mNewLiveItems. An empty
     * array binds nothing and hides the second card.
     */
    public void bindData(LiveBean[] live, boolean firstItem) {

        // Only the first row gets a 10dp top padding. Other rows keep whatever top padding the
        // view already has.
        if (firstItem) {
            mView.setPadding(mView.getPaddingLeft(), DifViewUtils.dp2px(mView.getContext(), 10), mView.getPaddingRight(), mView.getPaddingBottom());
        }

        if (live.length < 2) {
            mNewLiveItems[1].getItemView().setVisibility(View.GONE);
        } else {
            mNewLiveItems[1].getItemView().setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < live.length; i++) {
            mNewLiveItems[i].bindData(live[i]);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNewLiveItems[i].getItemView().getLayoutParams();
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                // A negative margin pulls the second card 10dp to the left, over the edge of the
                // first.
                layoutParams.leftMargin = DifViewUtils.dp2px(mContext, -10);
            }
            layoutParams.rightMargin = 0;

            mNewLiveItems[i].getItemView().setLayoutParams(layoutParams);


            ViewGroup.LayoutParams layoutParamsReal = mNewLiveItems[i].getItemView().getLayoutParams();
            // Half the screen less 10dp. On a 1080px screen at 3x density this gives (1080 - 30) /
            // 2 = 525px per card.
            layoutParams.width = (DifWindowUtils.getScreenWidth(mContext) - DifViewUtils.dp2px(mContext, 10)) / 2;
            mNewLiveItems[i].getItemView().setLayoutParams(layoutParamsReal);


        }
    }
}
