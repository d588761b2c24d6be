/*
 * Shows a window anchored to the bottom of the screen where the user rearranges two lists of
 * ChannelEntity items in a three-column grid. HomeData.getHotSub fills mySub and otherSub, then
 * init builds a SubLabelAdapter over those same list objects, so taps and drags in the adapter
 * change the activity's lists directly. The finish button stays disabled until loaded data holds
 * at least one item. Pressing it sends the adapter's current first list through HomeData.setSub,
 * and success broadcasts through ListenerManager and closes the screen. Every close plays the
 * sub_anim_in/sub_anim_out transition.
 */
package com.quanoza.home.sublabel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.home.ListenerManager;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubLabelActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView mRecy;
    /**
     * Items in the first section. The adapter holds this same list and reorders it in place, and
     * it is what the finish button sends.
     */
    List<ChannelEntity> mySub = new ArrayList<>();
    /**
     * Items in the second section, filled from the first element of the load callback.
     */
    List<ChannelEntity> otherSub = new ArrayList<>();
    private SubLabelAdapter adapter;
    private ItemTouchHelper helper;
    private UserManager mUserManager;
    private TextView tv_btn_finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the activity on a touch outside its window bounds.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_channel);
        mUserManager = UserManager.getInstance(this);
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Window height is 75% of the display height, e.g. 1920 px gives 1440. Width is the full
        // display width, and gravity pins the window to the bottom.
        p.height = (int) (d.getHeight() * 0.75);
        p.width = (int) (d.getWidth()) * 1;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        mRecy = (RecyclerView) findViewById(R.id.recy);

        findViewById(R.id.tv_sub_cancel).setOnClickListener(this);
        tv_btn_finished = (TextView) findViewById(R.id.tv_btn_finished);
        // The finish button starts disabled and unselected. init enables it once loaded data
        // contains any item.
        tv_btn_finished.setSelected(false);
        tv_btn_finished.setEnabled(false);
        tv_btn_finished.setOnClickListener(this);
        final GridLayoutManager manage = new GridLayoutManager(this, 3);

        mRecy.setLayoutManager(manage);

        int spaceInPixel = 40;//间隔值
        mRecy.addItemDecoration(new SpaceItemDecoration(spaceInPixel));
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        // Item cells take one of the three columns, and the two section headers take a full row.
        // The lookup reads the adapter field, which init assigns before setting the adapter, so it
        // only runs after data has loaded.
        manage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == SubLabelAdapter.TYPE_MY || viewType ==
                        SubLabelAdapter.TYPE_OTHER) ? 1 : 3;
            }
        });
        getInfo();
    }

    private void getInfo() {
        HomeData.getHotSub(new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                // params[0] is appended to otherSub and params[1] to mySub. Null entries are
                // skipped, and init runs only when params itself is not null.
                if (params != null) {
                    if (params[0] != null) {
                        otherSub.addAll((Collection<? extends ChannelEntity>) params[0]);
                    }
                    if (params[1] != null) {
                        mySub.addAll((Collection<? extends ChannelEntity>) params[1]);
                    }
                    init();
                }
            }

            @Override
            public void onDataError(int type, Object... params) {

            }
        });
    }

    private void init() {
        // The finish button stays disabled only when both lists are empty.
        if (mySub.size() == 0 && otherSub.size() == 0) {
            tv_btn_finished.setSelected(false);
            tv_btn_finished.setEnabled(false);
        } else {
            tv_btn_finished.setSelected(true);
            tv_btn_finished.setEnabled(true);
        }
        // Each call builds a new adapter over the same list objects and replaces any previous one.
        adapter = new SubLabelAdapter(this, helper, mySub, otherSub);
        mRecy.setAdapter(adapter);
        adapter.setOnclickListener(new SubLabelAdapter.OnclickListener() {
            @Override
            public void onClicks() {
                // After any item tap, a user who is not logged in is sent to LoginActivity with
                // argument 2, and this screen closes.
                if (!mUserManager.isLogin()){
                    LoginActivity.startActivity3(SubLabelActivity.this, 2);
                    finish();
                }
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_sub_cancel:
                finish();
                break;
            case R.id.tv_btn_finished:
                // getList returns the adapter's first-section list in its current on-screen order,
                // after taps and drags.
                List<ChannelEntity> items = adapter.getList();
                sendSub(items);
                break;
        }
    }

    private void sendSub(List<ChannelEntity> items) {
        HomeData.setSub(items, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                // On success the broadcast is sent first, then the screen closes.
                ListenerManager.getInstance()
                        .sendBroadCast("1");
                finish();
            }

            @Override
            public void onDataError(int type, Object... params) {

            }
        });
    }

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, SubLabelActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Overriding finish gives every exit path the same transition animation: cancel, a successful
     * send and the login redirect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
    }
}
