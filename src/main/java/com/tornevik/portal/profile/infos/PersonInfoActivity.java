/*
 * Shows another user's profile page: the "id" passed at launch drives one presenter request, and
 * its result fills the author header (avatar, cover, counts, follow state) and a hot-article list.
 * There are two follow buttons, one in the body and one in the collapsed title bar. Both are
 * updated together: a click on either sends a follow or unfollow request through FollowedPresenter
 * and disables both, and FollowCallBack re-enables and relabels both. A scroll listener restyles
 * the title bar at two scroll offsets. The presenters are created in initVar and must exist before
 * loadData, onClickErrorLayout or a follow click uses them.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.home.AboutTagArticleActivity;
import com.quanoza.home.DropZoomScrollView;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

public class PersonInfoActivity extends AppBaseActivity {
    private ImageView iv_back, iv_head_top;

    private String mID;
    /**
     * mTv_follow and tv_follow_top are the body and title-bar follow buttons; their selected state
     * means "already following" and decides which request a click sends.
     */
    private TextView mPayTime, mTv_fans, mTv_works_num, mTv_user_nick_name, mFollow_number, mTv_follow, tv_follow_top,
            tv_user_nick_name_top;
    private ImageView mIv_head, mIv_bg;
    private ImageView mIv_back;
    private FollowedPresenter myFollowedPresenter;

    private LayoutInflater mInflater;
    private PersonalHomePagePresenter mHomePagePresenter;
    private RelativeLayout ll_title;

    private TextView hotTitle;
    private RecyclerView hotRecycler;
    private LinearLayout hotLoadMore;
    private UserManager mUserManager;
    private View view_bg;

    /**
     * The supported way to open this screen: initVar reads the "id" string from the extras bundle,
     * and getExtras() returns null for an intent that carries no extras.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mID = getIntent().getExtras().getString("id");
        mInflater = LayoutInflater.from(this);
        // This presenter reports through PersonDataCallBack, but the header request in loadData
        // and onClickErrorLayout passes its own MyBack for the result.
        mHomePagePresenter = PersonalHomePagePresenter.create(new PersonDataCallBack());
        myFollowedPresenter = FollowedPresenter.create(new FollowCallBack());
    }

    @Override
    protected void initView() {
        // Light mode starts off over the cover image; MyScoll turns it on once the title bar goes
        // white past offset 300, and off again below it.
        mStatusHandler.setStatusBarLightMode(getWindow(), false);
        setContentView(R.layout.activity_personal_home_page2);
        mUserManager = UserManager.getInstance(mContext);
        view_bg = findViewById(R.id.view_lines);
        ll_title = (RelativeLayout) findViewById(R.id.rl_title);
        DropZoomScrollView sv_person_info = (DropZoomScrollView) findViewById(R.id.sv_person_info);
        sv_person_info.setOnScrollListener(new MyScoll());
        tv_user_nick_name_top = (TextView) findViewById(R.id.tv_user_nick_name_top);
        tv_follow_top = (TextView) findViewById(R.id.tv_follow_top);
        iv_head_top = (ImageView) findViewById(R.id.iv_head_top);

        hotTitle = (TextView) findViewById(R.id.tv_hot);
        hotRecycler = (RecyclerView) findViewById(R.id.recy_hot);
        hotLoadMore = (LinearLayout) findViewById(R.id.ll_load_more);
        // The list sits inside the DropZoomScrollView, so its own vertical and nested scrolling
        // are turned off and the outer view scrolls everything.
        hotRecycler.setHasFixedSize(true);
        hotRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                    int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        hotRecycler.setLayoutManager(linearLayoutManager);

        mIv_bg = (ImageView) findViewById(R.id.iv_head_bg);
        // The cover image is the view that DropZoomScrollView zooms.
        sv_person_info.setZoomView(mIv_bg);

        mIv_back = (ImageView) findViewById(R.id.iv_back);

        mIv_head = (ImageView) findViewById(R.id.iv_head);
        mTv_fans = (TextView) findViewById(R.id.tv_fans);
        mTv_works_num = (TextView) findViewById(R.id.tv_works_num);
        mTv_user_nick_name = (TextView) findViewById(R.id.tv_user_nick_name);
        mFollow_number = (TextView) findViewById(R.id.follow_number);
        mTv_follow = (TextView) findViewById(R.id.tv_follow);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Unselected means "not following" until initAuthorData applies the real state from the
        // server bean.
        mTv_follow.setSelected(false);
        mTv_follow.setOnClickListener(new FollowListener());
        tv_follow_top.setOnClickListener(new FollowListener2());
        // The tags "1" and "2" record the current title-bar style: iv_back tracks the switch at
        // offset 300 (icon and background), ll_title the switch at 760 (title-bar avatar, name and
        // follow button).
        iv_back.setTag("1");
        ll_title.setTag("1");
        // Opens the same collection screen, with flag 100, as the hot list's load-more row.
        findViewById(R.id.ll_zuopin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.startAction(PersonInfoActivity.this, mID, 100);
            }
        });
    }

    /**
     * Retries with the same header request as loadData, but without setting state 10 first.
     */
    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        mHomePagePresenter.getPersonalHeadData(mID, new MyBack());
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getWindow().getDecorView()).removeAllViews();
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // MyBack sets state 14 on success. MyBack and PersonDataCallBack pass failure types
        // straight to setPageState.
        setPageState(10);
        mHomePagePresenter.getPersonalHeadData(mID, new MyBack());
    }

    /**
     * Maps message codes to presenter requests for this user: 1 loads hot articles, while 2 and 3
     * call getHotVideosAndLive with isLive false and true. Any other code is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            mHomePagePresenter.getHotArticleData(mID);
            break;
        case 2:
            mHomePagePresenter.getHotVideosAndLive(mID, false);
            break;
        case 3:
            mHomePagePresenter.getHotVideosAndLive(mID, true);
            break;
        }
    }

    /**
     * Fills the hot-article section from bean.mHotArticle. A null or empty list hides the title,
     * the list and the load-more row.
     */
    private void initHotArcicle(final PersonInfoBean bean) {
        setPageState(14);
        if (bean.mHotArticle != null && bean.mHotArticle.size() > 0) {
            hotTitle.setText("热门文章");
            // The load-more row appears only above six articles: 7 shows it, 6 leaves it as the
            // layout defines.
            if (bean.mHotArticle.size() > 6) {
                hotLoadMore.setVisibility(View.VISIBLE);
                new PersonClickGoTo(this, CollectionActivity.class, 100);
                hotLoadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectionActivity.startAction(PersonInfoActivity.this, mID, 100);
                    }
                });
            }
            // The adapter gets getPostList(bean), but clicks index bean.mHotArticle, so the
            // presenter's list must keep the same order and size as mHotArticle.
            CollectionAdapter3 adapter = new CollectionAdapter3(this, mHomePagePresenter.getPostList(bean), bean.mName,
                    bean.mPhoto);
            adapter.setClickable(false);
            adapter.setOnItemsClickListener(new CollectionAdapter3.ItemsClickListener() {
                @Override
                public void onItemsClick(View v, int position) {
                    HomeDetailActivity.startActivity(mContext, "" + bean.mHotArticle.get(position).mId,
                            "" + bean.mHotArticle.get(position).mType, "");
                }
            });
            adapter.setOnTagclickListener(new CollectionAdapter3.OnTagclickListener() {
                @Override
                public void click(String tagId, String TagName) {
                    // A tag click opens the article list for that tag id and name.
                    AboutTagArticleActivity.startActivity(mContext, tagId, TagName);
                }
            });
            hotRecycler.setAdapter(adapter);
        } else {
            hotTitle.setVisibility(View.GONE);
            hotRecycler.setVisibility(View.GONE);
            hotLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the avatar, cover, follow state, counts and name into both the header and the title
     * bar.
     */
    private void initAuthorData(final PersonInfoBean bean) {
        setHead(bean.mPhoto);
        // #33000000 is black at alpha 0x33 (about 20%), which darkens the cover image.
        mIv_bg.setColorFilter(Color.parseColor("#33000000"));
        Glide.with(mContext).load(bean.big_image).placeholder(R.drawable.news_default_image)
                .error(R.drawable.news_default_image).centerCrop().into(mIv_bg);
        ImageSetter.setHead(this, bean.mPhoto, iv_head_top);
        // 是否关注 0 未关注 1 已关注
        if (bean.mIsFollow == 1) {
            mTv_follow.setSelected(true);
            mTv_follow.setText("已关注");
            tv_follow_top.setSelected(true);
            tv_follow_top.setText("已关注");
        } else if (bean.mIsFollow == 0) {
            mTv_follow.setSelected(false);
            mTv_follow.setText("关注");
            tv_follow_top.setText("关注");
            tv_follow_top.setSelected(false);
        }
        mTv_user_nick_name.setText(bean.mName);
        mTv_fans.setText(bean.mFollowCount + "");
        mTv_works_num.setText(bean.mArticleCount + "");
        mFollow_number.setText(bean.mFansCount + " 关注者");
        tv_user_nick_name_top.setText(bean.mName);
        // Opens the follow list only when mFollowCount is above 0. If the logged-in user's id
        // matches this profile, it passes an empty id and true; otherwise it passes this user's id
        // and false.
        mTv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(bean.mId + "") && bean.mFollowCount > 0) {
                    if (TextUtils.equals(mUserManager.getUser().getId(), bean.mId + "")) {
                        FollowedListActivity.startActivitys(mContext, "", true);
                    } else {
                        FollowedListActivity.startActivitys(mContext, bean.mId + "", false);
                    }
                }

            }
        });
    }

    /**
     * Loads the avatar as a bitmap so setResource can wrap it in a white ring and circular
     * drawable; a null bitmap falls back to the default avatar.
     */
    private void setHead(String mPhoto) {
        Glide.with(mContext).load(mPhoto).asBitmap().centerCrop().placeholder(R.drawable.system_default_avatar)
                .error(R.drawable.system_default_avatar).into(new BitmapImageViewTarget(mIv_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            Drawable drawable = createRoundImageWithBorder(resource);
                            mIv_head.setImageDrawable(drawable);
                        } else {
                            mIv_head.setImageResource(R.drawable.system_default_avatar);
                        }
                    }
                });
    }

    /**
     * Pads the bitmap, centres it, strokes a white circle and lets RoundedBitmapDrawable clip
     * everything to a circle. Example: for a 200x200 bitmap with dp2px returning 8, the canvas is
     * 208x208, the bitmap is drawn at (4, 4), and the circle has radius 104 around (104, 104).
     * Only the inner half of the 8px stroke (radius 100 to 104) falls inside the canvas, so it
     * forms a 4px ring around the image.
     */
    private Drawable createRoundImageWithBorder(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int borderWidthHalf = DifViewUtils.dp2px(mContext, 4f); // In pixels
        int bitmapSquareWidth = bitmapWidth + borderWidthHalf; // 加上边框的宽度
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmapSquareWidth, bitmapSquareWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        int width = bitmapWidth + borderWidthHalf;
        int x = width - bitmapWidth;
        int height = bitmapHeight + borderWidthHalf;
        int y = height - bitmapHeight;
        canvas.drawBitmap(bitmap, x / 2, y / 2, null);
        // 画边框
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidthHalf);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        // 画边框
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, bitmapSquareWidth / 2, borderPaint);
        // 消除锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), roundedBitmap);
        roundedBitmapDrawable.setGravity(Gravity.CENTER);
        roundedBitmapDrawable.setCircular(true);
        return roundedBitmapDrawable;
    }

    /**
     * The presenter was created with this callback. Its three data methods are empty; header data
     * arrives through MyBack instead.
     */
    private class PersonDataCallBack implements PersonalHomePageCallBack {
        @Override
        public void onAuthorData(UserBean bean) {

        }

        @Override
        public void onHotArticleData(List<PostBean> beans) {

        }

        @Override
        public void onHotVideoOrLiveData(List<VideoBean> beans, boolean isLive) {

        }

        @Override
        public void onDataFail(int type, Object... objects) {
            setPageState(type);
        }
    }

    /**
     * Title-bar copy of FollowListener that reads tv_follow_top's selection. Both buttons are set
     * together, so either one picks the same request.
     */
    private class FollowListener2 implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().isLogin()) {
                if (tv_follow_top.isSelected()) {
                    // "2" asks to unfollow and "1" to follow; followSuccess and followFail receive
                    // the same code back.
                    myFollowedPresenter.setFollowState(mID, "2");
                } else {
                    myFollowedPresenter.setFollowState(mID, "1");
                }
                // Both buttons stay disabled until FollowCallBack answers, so a second request
                // can't start while one is pending.
                mTv_follow.setEnabled(false);
                tv_follow_top.setEnabled(false);
            } else {
                LoginActivity.startActivitys(mContext, 0);
            }

        }
    }

    /**
     * Follow button in the header. It disables both buttons; FollowCallBack re-enables both
     * buttons.
     */
    private class FollowListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().isLogin()) {
                if (mTv_follow.isSelected()) {
                    myFollowedPresenter.setFollowState(mID, "2");
                } else {
                    myFollowedPresenter.setFollowState(mID, "1");
                }
                mTv_follow.setEnabled(false);
                tv_follow_top.setEnabled(false);
            } else {
                // When logged out, no request is sent and the buttons stay enabled.
                LoginActivity.startActivitys(mContext, 0);
            }
        }
    }

    /**
     * Switches the title-bar style at two scroll offsets, posting the view changes to the UI
     * thread. Example: scrolling from 0 to 800 crosses 300 (white background, dark back icon,
     * divider shown, status bar light mode on) and then 760 (title-bar avatar, name and follow
     * button shown). Scrolling back below 760 and then 300 undoes each step.
     */
    private class MyScoll implements DropZoomScrollView.OnScrollListener {
        @Override
        public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            Logger.e(2, "" + scrollY);
            // The tag check posts a switch only while the current style is the other one.
            if (scrollY < 300 && iv_back.getTag().equals("2")) {
                iv_back.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_back.setImageResource(R.drawable.icon_back_white);
                        iv_back.setTag("1");
                        ll_title.setBackgroundColor(Color.TRANSPARENT);
                        view_bg.setVisibility(View.GONE);
                    }
                });
                // The status bar mode is changed only when it differs from the target.
                if (mStatusHandler.isStatusBarLight(getWindow())) {
                    mStatusHandler.setStatusBarLightMode(getWindow(), false);
                }

            } else if (scrollY >= 300 && iv_back.getTag().equals("1")) {
                iv_back.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_back.setImageResource(R.drawable.icon_back);
                        iv_back.setTag("2");
                        ll_title.setBackgroundColor(Color.WHITE);
                        view_bg.setVisibility(View.VISIBLE);
                    }
                });
                if (!mStatusHandler.isStatusBarLight(getWindow())) {
                    mStatusHandler.setStatusBarLightMode(getWindow(), true);
                }
            }

            if (scrollY < 760 && ll_title.getTag().equals("2")) {
                ll_title.post(new Runnable() {
                    @Override
                    public void run() {

                        ll_title.setTag("1");
                        tv_follow_top.setVisibility(View.GONE);
                        tv_user_nick_name_top.setVisibility(View.GONE);
                        iv_head_top.setVisibility(View.GONE);

                    }
                });
            } else if (scrollY >= 760 && ll_title.getTag().equals("1")) {
                iv_back.post(new Runnable() {
                    @Override
                    public void run() {
                        ll_title.setTag("2");
                        Logger.e(2, "icon_back");
                        tv_follow_top.setVisibility(View.VISIBLE);
                        tv_user_nick_name_top.setVisibility(View.VISIBLE);
                        iv_head_top.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

    }

    /**
     * Starts the given activity class with an int "flag" extra, launching through the outer
     * activity's startActivity.
     */
    private class PersonClickGoTo implements View.OnClickListener {
        private int mFlag;
        private Class<?> mCls;
        private Context mContext;

        PersonClickGoTo(Context context, Class<?> cls, int flag) {
            mContext = context;
            mCls = cls;
            mFlag = flag;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, mCls);
            intent.putExtra("flag", mFlag);
            startActivity(intent);
        }
    }

    /**
     * Callback for the header request. object[0] must be a PersonInfoBean, which feeds both the
     * header and the hot list; a null or empty result leaves those views unfilled.
     */
    private class MyBack implements BaseDataCallback {
        @Override
        public void onDataSuccess(int type, Object... object) {
            setPageState(14);
            if (object != null && object.length > 0) {
                initAuthorData((PersonInfoBean) object[0]);
                initHotArcicle((PersonInfoBean) object[0]);
            }
        }

        @Override
        public void onDataError(int type, Object... object) {
            setPageState(type);
        }

    }

    /**
     * Only the follow results act here; the two list callbacks are empty.
     */
    private class FollowCallBack implements FollowedListCallBack {
        @Override
        public void dataCallBack(List<UserBean> beans, int fansconut) {

        }

        @Override
        public void dataLoadMoreCallBack(List<UserBean> beans, int fansconut) {

        }

        /**
         * Re-enables both buttons first, then applies the code sent back: "1" marks both as
         * followed, "2" as not followed. Any other code changes only the enabled state.
         */
        @Override
        public void followSuccess(String callback) {
            mTv_follow.setEnabled(true);
            tv_follow_top.setEnabled(true);
            if (TextUtils.equals(callback, "1")) {
                ToastUtils.showToast(PersonInfoActivity.this, "关注成功");
                mTv_follow.setSelected(true);
                mTv_follow.setText("已关注");
                tv_follow_top.setSelected(true);
                tv_follow_top.setText("已关注");
            } else if (TextUtils.equals(callback, "2")) {
                ToastUtils.showToast(PersonInfoActivity.this, "取消关注成功");
                mTv_follow.setSelected(false);
                mTv_follow.setText("关注");
                tv_follow_top.setSelected(false);
                tv_follow_top.setText("关注");
            }

        }

        @Override
        public void followFail(String CallBack) {
            mTv_follow.setEnabled(true);
            tv_follow_top.setEnabled(true);
            if (TextUtils.equals(CallBack, "1")) {
                ToastUtils.showToast(PersonInfoActivity.this, "关注失败");
            } else if (TextUtils.equals(CallBack, "2")) {
                ToastUtils.showToast(PersonInfoActivity.this, "取消关注失败");
            }
        }

        @Override
        public void onDataFail(int type, Object... object) {
            Logger.i(2, "onDataFail " + object[0]);
        }
    }

}
