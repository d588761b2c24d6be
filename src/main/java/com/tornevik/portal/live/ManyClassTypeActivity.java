package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveTypeBean;

import java.util.Map;

/**
 * The lives of one course type (a type chip of the live home): the type's name as title and a
 * LiveGeneralFragment listing live/live_list filtered by type_id; a tap opens the live.
 */
public class ManyClassTypeActivity extends AppBaseActivity implements LiveGeneralFragment.OnSpreadCallBack {

    private LiveTypeBean mType;

    public static void actionStart(Context context, LiveTypeBean type) {
        Intent intent = new Intent(context, ManyClassTypeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mType = getIntent().getParcelableExtra("type");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_many_class_type);
        setSecondaryTitleBar(mType.mName);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_many_class_type, new LiveGeneralFragment().init(new TypePresenter(this, mType.mId)))
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSpread(View view, LiveAlbumBean liveBean) {
        PwLiveDetailsActivity.actionStart(this, liveBean);
    }

    private static class TypePresenter extends LiveListBasePresenter {
        private final int mTypeId;

        TypePresenter(Context context, int typeId) {
            super(context);
            mTypeId = typeId;
        }

        /**
         * This list is not a tab: no host asks for a presenter by this id.
         */
        @Override
        public int getTabResId() {
            return 0;
        }

        @Override
        protected void initRequestArgs(Map args) {
            args.put("version", String.valueOf(1));
            args.put("type_id", String.valueOf(mTypeId));
        }
    }
}
