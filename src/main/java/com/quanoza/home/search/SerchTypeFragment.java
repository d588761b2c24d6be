/*
 * Shows the search landing content: popular keywords fetched through HomeData, and the locally
 * stored search history. Each is shown as tappable chips in a LabelLayout. A tapped chip passes
 * its trimmed text to the listener the host sets with setOnclickListener. History is read from
 * SPUtils when the view is built and again after the clear button empties it. Keywords are fetched
 * separately in loadData.
 */
package com.quanoza.home.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;

import java.util.List;

public class SerchTypeFragment extends AppBaseV4Fragment {

    public static String[] searchWord = new String[]{"净水器", "手机", "电动车", "洗衣机", "沙发","冰箱"};
    private LabelLayout keyword_fl;
    private LabelLayout history_fl;
    private RelativeLayout rl_search;
    private TextView tv_name1;
    private ImageView clear_history;
    /**
     * Host callback for chip taps. It must be set before any chip is tapped, because chip clicks
     * call it directly.
     */
    private onClickListener listener;

    public static SerchTypeFragment newInstance() {
        SerchTypeFragment fragment = new SerchTypeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_type;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        keyword_fl = (LabelLayout) mView.findViewById(R.id.keyword_fl);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        rl_search = (RelativeLayout) mView.findViewById(R.id.rl_search);
        history_fl = (LabelLayout) mView.findViewById(R.id.history_fl);
        clear_history = (ImageView) mView.findViewById(R.id.clear_history);

        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears stored history, then rebuilds the section so it hides again.
                SPUtils.getInstance(mContext).cleanHistory();
                initHistory();
            }
        });

        initHistory();
    }

    @Override
    protected void loadData() {
        HomeData.getEvSeachList(new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... data) {

                // Only the first data item is read, as a list of strings. A null or empty list
                // hides the keyword heading and leaves existing chips untouched, because
                // initKeyword is not called.
                if (data.length > 0) {
                    List<String> keyword = (List<String>) data[0];
                    if (keyword != null && keyword.size() > 0) {
                        tv_name1.setVisibility(View.VISIBLE);
                        initKeyword(keyword);
                    } else {
                        tv_name1.setVisibility(View.GONE);
                    }
                }
            }

            // Errors leave the keyword area as it was.
            @Override
            public void onDataError(int errorType, Object... info) {

            }
        });
    }

    @Override
    public void handleMessage(Message message) {

    }

    private void initKeyword(List<String> keyword) {

        // One params object with 10dp margins on every side is shared by all keyword chips.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DifViewUtils.dp2px(mContext, 10), DifViewUtils.dp2px(mContext, 10),
                DifViewUtils.dp2px(mContext, 10), DifViewUtils.dp2px(mContext, 10));
        // Cleared first so a repeated load does not add duplicate chips.
        keyword_fl.removeAllViews();
        for (int i = 0; i < keyword.size(); i++) {
            final int index = i;
            View paramItemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_search_keyword, null);
            final TextView keyWordTv = (TextView) paramItemView.findViewById(R.id.tv_content);
            keyWordTv.setText(keyword.get(index));
            keyWordTv.setBackgroundColor(getResources().getColor(R.color.gray_f8f8));
            keyword_fl.addView(paramItemView, layoutParams);
            keyWordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                   VdsAgent.onClick(this, v);
                   // Reads the chip's text at click time and trims it before passing it on.
                   listener.setOnclickListener(keyWordTv.getText().toString().trim());
                }
            });
        }
    }


    private void initHistory() {

        String[] data = SPUtils.getInstance(mContext).getHistoryList();
        history_fl.removeAllViews();
        // A list holding a single empty string counts as no history and hides the section.
        if (data.length == 1 && TextUtils.isEmpty(data[0])) {
            rl_search.setVisibility(View.GONE);
        } else if (data != null && data.length > 0) {
            rl_search.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DifViewUtils.dp2px(mContext, 10), DifViewUtils.dp2px(mContext, 10),
                    DifViewUtils.dp2px(mContext, 10), DifViewUtils.dp2px(mContext, 10));
            for (int i = 0; i < data.length; i++) {
                final int index = i;
                // The loop stops at the first null or empty entry, so later entries are not shown.
                // For example, ["a", "", "b"] gives one chip, "a".
                if (isNullorEmpty(data[i])) {
                    break;
                }
                View paramItemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.adapter_search_keyword, null);
                final TextView keyWordTv = (TextView) paramItemView.findViewById(R.id.tv_content);
                keyWordTv.setText(data[index]);
                keyWordTv.setBackgroundColor(getResources().getColor(R.color.gray_f8f8));
                // History chips also get 10dp of horizontal padding, which keyword chips do not.
                paramItemView.setPadding(DifViewUtils.dp2px(mContext, 10), 0, DifViewUtils.dp2px(mContext, 10), 0);
                history_fl.addView(paramItemView, layoutParams);
                keyWordTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.setOnclickListener(keyWordTv.getText().toString().trim());
                    }
                });
            }
        } else {
            rl_search.setVisibility(View.GONE);
        }
    }

    private boolean isNullorEmpty(String str) {
        // True only for null or the exact empty string, so whitespace-only entries still become
        // chips.
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    public void setOnclickListener(onClickListener listener){
       this.listener = listener;
    }

   /**
    * Callback the host implements to receive the text of a tapped keyword or history chip.
    */
   interface onClickListener {
       void setOnclickListener(String textS);
   }

}
