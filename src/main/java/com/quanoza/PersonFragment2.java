package com.quanoza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoza.activity.MyCommentActivity;
import com.quanoza.handler.TestHelper;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.live.ChargeActivity;
import com.tornevik.portal.live.ClassTabActivity;
import com.tornevik.portal.live.CouponListActivity;
import com.tornevik.portal.profile.ProfileClickGoto;
import com.tornevik.portal.profile.feedback.FeedBackHistoryRecordActivity;
import com.tornevik.portal.profile.infos.CollectionActivity;
import com.tornevik.portal.profile.infos.EditPersonalInfoActivity;
import com.tornevik.portal.profile.infos.FollowedListActivity;
import com.tornevik.portal.profile.infos.PersonalMsgActivity;
import com.tornevik.portal.profile.setting.SettingActivity;
import com.tornevik.portal.utils.GlideUtils;

/**
 * Profile tab variant with no signed-out layout: a logged-out state opens LoginActivity instead.
 */
public class PersonFragment2 extends MainPageTabFragment implements UserManager.IUserChangedObserver {

    private ImageView mIconBg;

    private TextView mUserName;
    private ImageView mUserIconLogin;
    private UserManager mUserManager;
    private TextView mUserFollowNum;
    private TextView mUserCommentNum;
    private TextView mUserCollectNum;
    private LinearLayout mLayoutHasLogin;
    private LinearLayout ll_follow;
    private LinearLayout ll_comment;
    private LinearLayout ll_collect;

    private View mMsgNotice;
    private String userPhoto;
    private String userName;

    public static Fragment newInstance() {
        return new PersonFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        noticeImageState();
        // Each resume while logged in fetches the user again, so the counts refresh through
        // MyInfoBack.
        if (mUserManager.isLogin()) {
            UserNetData.getUserBean(mUserManager.getUser().getId(), new MyInfoBack());
        }
    }

    /**
     * Showing the tab again repeats the login check, which can open LoginActivity again while
     * signed out.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateLoginLayout(mUserManager.isLogin());
            if (mUserManager.isLogin()) {
                UserNetData.getUserBean(mUserManager.getUser().getId(), new MyInfoBack());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserManager = UserManager.getInstance(getActivity());
        mUserManager.registerObserver(this);
        View personalCenter = inflater.inflate(R.layout.fragment_person2, container, false);
        initPersonCanter(personalCenter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter("android.intent.action.MY_BROADCAST"));
        // When not logged in, this already starts LoginActivity during view creation.
        updateLoginLayout(mUserManager.isLogin());
        return personalCenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * The follow, comment and collect rows get listeners only if a user is cached at this point. A
     * login that happens later leaves them without listeners until the view is rebuilt.
     */
    private void initPersonCanter(View personalCenter) {
        //登录状态布局
        mLayoutHasLogin = (LinearLayout) personalCenter.findViewById(R.id.layout_login);
        mUserName = (TextView) personalCenter.findViewById(R.id.iv_person_name);
        mUserIconLogin = (ImageView) personalCenter.findViewById(R.id.iv_login_person_icon);
        mUserFollowNum = (TextView) personalCenter.findViewById(R.id.tv_follow_num);
        mUserCommentNum = (TextView) personalCenter.findViewById(R.id.tv_comment_num);
        mUserCollectNum = (TextView) personalCenter.findViewById(R.id.tv_collection_num);
        mIconBg = (ImageView) personalCenter.findViewById(R.id.iv_person_icon_bg);
        ll_follow = (LinearLayout) personalCenter.findViewById(R.id.ll_follow);
        ll_comment = (LinearLayout) personalCenter.findViewById(R.id.ll_comment);
        ll_collect = (LinearLayout) personalCenter.findViewById(R.id.ll_collect);
        mMsgNotice = personalCenter.findViewById(R.id.view_msg_nitice);
        if (mUserManager.getUser() != null) {
            // Concatenating "" passes text to setText; if the count were passed as an int, the
            // resource-id overload would be chosen.
            mUserFollowNum.setText(mUserManager.getUser().getFollow_count()+"");
            mUserCommentNum.setText(mUserManager.getUser().getComment_count() + "");
            mUserCollectNum.setText(mUserManager.getUser().getCollection_count() + "");
            mUserName.setText(mUserManager.getUser().getNickname());
            ImageSetter.setHead(getActivity(), mUserManager.getUser().getPhoto(), mUserIconLogin);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(getActivity());
            builder.radius(12).fadeToGray();
            ImageSetter.setBlurCommon(getActivity(), mUserManager.getUser().getPhoto(), mIconBg, builder);
            ll_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowedListActivity.startActivitys(getActivity(), "", true);
                }
            });
            ll_comment.setOnClickListener(new ProfileClickGoto(getActivity(), MyCommentActivity.class));
            ll_collect.setOnClickListener(new ProfileClickGoto(getActivity(), CollectionActivity.class));
        }
        // userPhoto and userName are set only by setUserInfo, so these extras are null until the
        // first user is applied.
        mUserIconLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditPersonalInfoActivity.class);
                intent.putExtra("photo", userPhoto);
                intent.putExtra("userName", userName);
                startActivity(intent);
            }
        });

        personalCenter.findViewById(R.id.rela_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassTabActivity.actionStart(getActivity(), R.string.live_charge);
            }
        });
        personalCenter.findViewById(R.id.rela_charge_list).setOnClickListener(new ProfileClickGoto(getActivity(), ChargeActivity.class));
        personalCenter.findViewById(R.id.rela_coupon).setOnClickListener(new ProfileClickGoto(getActivity(), CouponListActivity.class));
        personalCenter.findViewById(R.id.rela_setting).setOnClickListener(new ProfileClickGoto(getActivity(), SettingActivity.class, true));
        personalCenter.findViewById(R.id.rela_system_notice).setOnClickListener(new ProfileClickGoto(getActivity(), PersonalMsgActivity.class));
        personalCenter.findViewById(R.id.rela_feedback).setOnClickListener(new ProfileClickGoto(getActivity(), FeedBackHistoryRecordActivity.class));
        TestHelper.create().setNotifyTestBtn(personalCenter.findViewById(R.id.btn_test_login));

        // onResume also fetches after this, so a freshly created view sends two requests.
        if (mUserManager.isLogin()) {
            UserNetData.getUserBean(mUserManager.getUser().getId(), new MyInfoBack());
        }
    }


    /**
     * Every call while signed out starts LoginActivity, so repeated calls can launch it
     * repeatedly.
     */
    public void updateLoginLayout(boolean isLogin) {
        if (!isLogin) {
            LoginActivity.startActivitys(getActivity(),1);
            mLayoutHasLogin.setVisibility(View.GONE);
        } else {
            mLayoutHasLogin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onUserLogin() {
        UserBean user = mUserManager.getUser();
        setUserInfo(user);
        updateLoginLayout(true);

    }

    /**
     * Info updates are ignored here; the counts refresh only on login or through MyInfoBack.
     */
    @Override
    public void onUserInfoUpdate(UserBean user) {

    }

    /**
     * A null user is ignored. The nickname and photo are kept for the edit-screen intent.
     */
    private void setUserInfo(UserBean user) {
        if (user != null) {
            mUserFollowNum.setText(user.getFollow_count() + "");
            mUserCommentNum.setText(user.getComment_count() + "");
            mUserCollectNum.setText(user.getCollection_count() + "");
            mUserName.setText(user.getNickname());
            userName = user.getNickname();
            userPhoto = user.getPhoto();
            GlideUtils.setImage(getActivity(), user.getPhoto(), mUserIconLogin, 2);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(getActivity());
            builder.target(mUserIconLogin, mIconBg).radius(21).colorOverlay(ContextCompat.getColor(getActivity(), R.color.blur_overlay_dark));
            ImageSetter.setBlurCommon(getActivity(), mUserManager.getUser().getPhoto(), mIconBg, builder);
        }
    }

    /**
     * Logout returns to the home tab (SettingActivity starts MainActivity with "flag"), so nothing
     * is done here; showing this tab again runs updateLoginLayout(false) in onHiddenChanged.
     */
    @Override
    public void onUserLogout() {
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mUserManager.isLogin()) {
                noticeImageState();
            }
        }

    };

    /**
     * Only the system flag drives the dot here; the comment and like flags are not checked.
     */
    private void noticeImageState() {
        if (mUserManager.isNotifySystemState()) {
            mMsgNotice.setVisibility(View.VISIBLE);
        } else {
            mMsgNotice.setVisibility(View.GONE);
        }
    }

    private class MyInfoBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int requestId, Object... data) {
            // Only the first element is used, and it is cast to UserBean.
            if (data != null && data.length > 0) {
                UserBean userBean = (UserBean) data[0];
                setUserInfo(userBean);
            }
        }

        /**
         * Errors are ignored, so the last shown values stay on screen.
         */
        @Override
        public void onDataError(int requestId, Object... data) {
        }
    }
}
