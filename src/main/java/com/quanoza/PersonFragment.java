package com.quanoza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daldenix.utils.Logger;
import com.quanoza.activity.PwInfoActivity;
import com.quanoza.handler.TestHelper;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.live.ClassTabActivity;
import com.tornevik.portal.live.CouponListActivity;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.profile.ProfileClickGoto;
import com.tornevik.portal.profile.feedback.FeedBackHistoryRecordActivity;
import com.tornevik.portal.profile.feedback.FeedBackSpecificContentActivity;
import com.tornevik.portal.profile.infos.CollectionActivity;
import com.tornevik.portal.profile.infos.EditPersonalInfoActivity;
import com.tornevik.portal.profile.infos.PersonalMsgActivity;
import com.tornevik.portal.profile.setting.SettingActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends MainPageTabFragment implements UserManager.IUserChangedObserver {

    private ImageView mIconBg;

    private TextView mUserName;
    private TextView mUserSignature;
    private ImageView mUserIconLogin;
    private UserManager mUserManager;
    private LinearLayout mLayoutHasLogin;
    private RelativeLayout mLayoutSignIn;

    private long mClickTime;
    private View mMsgNotice;

    public static Fragment newInstance() {
        return new PersonFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red dot is refreshed on every resume, so flags that changed while the tab was away
        // show up here; the view must already exist, since mMsgNotice is written.
        noticeImageState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mUserManager must be set before initPersonCanter, which reads the cached user from it.
        mUserManager = UserManager.getInstance(getActivity());
        mUserManager.registerObserver(this);
        View personalCenter = inflater.inflate(R.layout.fragment_person, container, false);
        initPersonCanter(personalCenter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter("android.intent.action.MY_BROADCAST"));
        // This must follow initPersonCanter, because updateLoginLayout writes both layout fields
        // that it binds.
        updateLoginLayout(mUserManager.isLogin());
        return personalCenter;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserManager.getInstance().unregisterObserver(this);
    }

    /**
     * Does nothing while logged out. Otherwise a click less than 2000 ms after the last accepted
     * one is dropped. mClickTime starts at 0, so the first click always passes.
     */
    public void checkPwInfo() {
        if (!UserManager.getInstance().isLogin()) {
            Logger.i("sssss", "没用登陆，不提交使用信息");
        } else if (System.currentTimeMillis() - mClickTime >= 2000) {
            // ignore repeated clicks within two seconds
            mClickTime = System.currentTimeMillis();
            String url = "https://api.service.example/pw_info_check";
            // No outcome resets mClickTime, so the 2000 ms window holds whether the request
            // succeeds or fails.
            HttpHandler.getInstance().get(url, null, new ResponseCallback() {
                @Override
                protected void onDataFail(Exception e, int code) {
                    super.onDataFail(e, code);
                    Toast.makeText(getActivity(), "数据处理出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    super.onError(call, e, i);
                    Toast.makeText(getActivity(), "数据请求发生异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String content, int id) {
                    try {
                        JSONObject object = new JSONObject(content);
                        // optInt gives 0 for a missing or non-numeric field, so such a response
                        // opens the console URL without a token.
                        int is_data_ok = object.optInt("is_data_ok");

                        String message = "https://console.service.example/console/and";

                        // Only the value 1 picks the token URL; any other value keeps the default.
                        if (is_data_ok == 1) {
                            String token = UserManager.getInstance().getUser().getToken();
                            message = "https://console.service.example/console/iandpw?token=" + token;
                        }

                        PwInfoActivity.activityStart(getActivity(), message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "数据处理发生异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        Logger.w("检查品玩信息出错：" + e);
                    }
                }
            });
        }
    }

    /**
     * Both the logged-in and the signed-out layouts are bound here once, and updateLoginLayout
     * only toggles their visibility. Logged-in fields are filled now only if a user is cached;
     * otherwise they wait for onUserInfoUpdate.
     */
    private void initPersonCanter(View personalCenter) {
        //登录状态布局
        mLayoutHasLogin = (LinearLayout) personalCenter.findViewById(R.id.layout_login);
        mUserName = (TextView) personalCenter.findViewById(R.id.iv_person_name);
        mUserIconLogin = (ImageView) personalCenter.findViewById(R.id.iv_login_person_icon);
        mUserSignature = (TextView) personalCenter.findViewById(R.id.iv_person_tip);
        mIconBg = (ImageView) personalCenter.findViewById(R.id.iv_person_icon_bg);
        mMsgNotice = personalCenter.findViewById(R.id.view_msg_nitice);
        if (mUserManager.getUser() != null) {
            mUserName.setText(mUserManager.getUser().getNickname());
            mUserSignature.setText(mUserManager.getUser().getSign());
            ImageSetter.setHead(getActivity(), mUserManager.getUser().getPhoto(), mUserIconLogin);
            // The first background blur uses radius 12 faded to gray. onUserInfoUpdate rebuilds it
            // with radius 21 and a dark overlay, so the look changes after the first info update.
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(getActivity());
            builder.radius(12).fadeToGray();
            ImageSetter.setBlurCommon(getActivity(), mUserManager.getUser().getPhoto(), mIconBg, builder);
        }
        mUserIconLogin.setOnClickListener(new ProfileClickGoto(getActivity(), EditPersonalInfoActivity.class));

        personalCenter.findViewById(R.id.rela_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassTabActivity.actionStart(getActivity(), R.string.live_charge);
            }
        });
        personalCenter.findViewById(R.id.iv_login_setting).setOnClickListener(new ProfileClickGoto(getActivity(), SettingActivity.class, true));
        personalCenter.findViewById(R.id.rela_message).setOnClickListener(new ProfileClickGoto(getActivity(), PersonalMsgActivity.class));
        personalCenter.findViewById(R.id.rela_collection).setOnClickListener(new ProfileClickGoto(getActivity(), CollectionActivity.class));
        personalCenter.findViewById(R.id.rela_coupon).setOnClickListener(new ProfileClickGoto(getActivity(), CouponListActivity.class));
        personalCenter.findViewById(R.id.rela_tornevik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPwInfo();
            }
        });
        personalCenter.findViewById(R.id.rela_feedback).setOnClickListener(new ProfileClickGoto(getActivity(), FeedBackHistoryRecordActivity.class));
        TestHelper.create().setNotifyTestBtn(personalCenter.findViewById(R.id.btn_test_login));

        //未登录状态布局
        mLayoutSignIn = (RelativeLayout) personalCenter.findViewById(R.id.layout_not_login);
        personalCenter.findViewById(R.id.tv_profile_login).setOnClickListener(new LoginGoTo());
        personalCenter.findViewById(R.id.iv_unlogin_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackSpecificContentActivity.actionStart(getActivity(), -1);
            }
        });
        personalCenter.findViewById(R.id.tv_unlogin_setting).setOnClickListener(new ProfileClickGoto(getActivity(), SettingActivity.class));

        ImageView ivNormalBg = (ImageView) personalCenter.findViewById(R.id.iv_unlogin_bg);
        BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(getActivity());
        // The signed-out background uses a fixed light overlay, resolved through ContextCompat to
        // a color value.
        builder.radius(21).isAutoColor(false).colorOverlay(ContextCompat.getColor(getActivity(), R.color.blur_overlay_light2));
        // An android.resource URI names the package and drawable as text, so renaming either one
        // fails only at load time, not at compile time.
        Uri uri = Uri.parse("android.resource://com.quanoza/drawable/profile_bg_image");
        Glide.with(getActivity()).load(uri).crossFade().transform(builder.create()).into(ivNormalBg);
    }

    /**
     * Exactly one of the two layouts is visible after this call.
     */
    public void updateLoginLayout(boolean isLogin) {

        if (isLogin) {
            mLayoutHasLogin.setVisibility(View.VISIBLE);
            mLayoutSignIn.setVisibility(View.GONE);
            setStatusType(12);
        } else {
            mLayoutHasLogin.setVisibility(View.GONE);
            mLayoutSignIn.setVisibility(View.VISIBLE);
            setStatusType(11);
        }
    }

    @Override
    public void onUserLogin() {
        updateLoginLayout(true);

    }

    /**
     * Any info update also forces the logged-in layout, so receiving one is treated as being
     * logged in.
     */
    @Override
    public void onUserInfoUpdate(UserBean user) {
        if (user != null) {
            mUserName.setText(user.getNickname());
            mUserSignature.setText(user.getSign());
            Logger.i(2, "user.getPhoto() = " + user.getPhoto());
            ImageSetter.setHead(getActivity(), user.getPhoto(), mUserIconLogin);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(getActivity());
            builder.target(mUserIconLogin, mIconBg).radius(21).colorOverlay(ContextCompat.getColor(getActivity(), R.color.blur_overlay_dark));
            ImageSetter.setBlurCommon(getActivity(), mUserManager.getUser().getPhoto(), mIconBg, builder);
        }
        updateLoginLayout(true);
    }

    @Override
    public void onUserLogout() {
        updateLoginLayout(false);
    }

    /**
     * Listens for the local "android.intent.action.MY_BROADCAST" action. While signed out, the dot
     * keeps its current state until the next onResume.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(2, "mReceiver 显示小红点");
            if(mUserManager.isLogin()){
                noticeImageState();
            }
        }

    };

    /**
     * The dot shows if any one of the comment, like or system flags is set.
     */
    private void noticeImageState() {
        if (mUserManager.isNotifyCommentsState() || mUserManager.isNotifyLikeState() || mUserManager.isNotifySystemState()) {
            mMsgNotice.setVisibility(View.VISIBLE);
        } else {
            mMsgNotice.setVisibility(View.GONE);
        }
    }

    /**
     * The host must be MainActivity; any other activity makes this cast throw ClassCastException.
     */
    private class LoginGoTo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).showLoginBlurWindow(true);
        }
    }
}
