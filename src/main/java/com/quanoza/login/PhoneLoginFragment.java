/*
 * Runs the phone number and SMS code login page. The get-code button checks the number and
 * requests a code, and a confirmed send starts a 60-second countdown on that button. The login
 * button is enabled once the code field has at least 4 characters; it checks the number again and
 * calls loginByPhoneCode. A successful login saves the user, marks them logged in and finishes the
 * host activity, first starting MainActivity when tag is 1 or 2. Both requests are skipped when
 * ClickChecker reports a double click.
 */
package com.quanoza.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.MainActivity;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.MyUtils;
import com.tornevik.portal.utils.TimeCountUtil;

public class PhoneLoginFragment extends AppBaseV4Fragment implements View.OnClickListener {

    private EditText et_phone_number;
    private EditText et_phone_code;
    private TextView tv_btn_get_code;
    private TextView tv_btn_login;
    private String phoneNumber;
    private TimeCountUtil mTimeCountUtil;
    private int tag;

    /**
     * Puts tag into the arguments bundle under "tag".
     */
    public static PhoneLoginFragment newInstance(int tag) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        // tag is read only from the saved-state bundle. When that bundle is null the field stays
        // 0.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getInt("tag");
        }
    }

    @Override
    protected void initVar(Context context) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_phone_number = (EditText) mView.findViewById(R.id.et_phone_number);
        et_phone_code = (EditText) mView.findViewById(R.id.et_phone_code);
        tv_btn_get_code = (TextView) mView.findViewById(R.id.tv_btn_get_code);
        tv_btn_login = (TextView) mView.findViewById(R.id.tv_btn_login);
        setListener(et_phone_number);
        setListener(et_phone_code);
        initListener();
    }

    private void setListener(EditText et_phone_code) {

    }

    private void initListener() {
        // 60000 ms in total, ticking every 1000 ms, which gives 60 one-second steps on the
        // get-code button.
        mTimeCountUtil = new TimeCountUtil(tv_btn_get_code, 60000, 1000);
        // Starting state: getting a code is allowed, and login waits until enough code text has
        // been entered.
        setTextBtnEnable(true);
        setBtnLoginEnable(false);
        et_phone_code.addTextChangedListener(new MyCodeChangerLisner());
        tv_btn_get_code.setOnClickListener(this);
        tv_btn_login.setOnClickListener(this);

    }

    private class MyCodeChangerLisner extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, "1234" enables login, and deleting back to "123" disables it again. The
            // isEnabled check skips disabling a button that is already disabled.
            if (s.toString().length() >= 4) {
                setBtnLoginEnable(true);
            } else if (tv_btn_login.isEnabled()) {
                setBtnLoginEnable(false);
            }
        }
    }

    /**
     * Selected and enabled are kept in step so the button's look matches whether it can be tapped.
     */
    private void setTextBtnEnable(boolean isEnable) {
        tv_btn_get_code.setSelected(isEnable);
        tv_btn_get_code.setEnabled(isEnable);
    }

    private void setBtnLoginEnable(boolean isEnable) {
        tv_btn_login.setSelected(isEnable);
        tv_btn_login.setEnabled(isEnable);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so it no longer updates the button after the view is destroyed.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_btn_get_code://获取验证码
                // The phone number is not trimmed; the code field is trimmed before its emptiness
                // check and before it is sent.
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(PingApplication.getInstance(), "手机号不能为空");
                } else {
                    if (MyUtils.isMobile(phoneNumber)) {//手机号码 正确
                        // A quick repeat tap sends no second request.
                        if (!ClickChecker.isDoubleClick()) {
                            UserNetData.getVerification(phoneNumber, null, new MyGetCodeCallBack());
                        }
                    } else {
                        ToastUtils.showToast(PingApplication.getInstance(), "手机号输入有误");
                    }
                }
                break;
            case R.id.tv_btn_login://登陆
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString();
                if (TextUtils.isEmpty(phoneNumber)
                        || TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_phone_code).toString().trim())) {
                    ToastUtils.showToast(PingApplication.getInstance(), "手机号和验证码不能为空");
                } else {
                    if (MyUtils.isMobile(phoneNumber)) {//手机号码 正确
                        if (!ClickChecker.isDoubleClick()) {
                            UserNetData.loginByPhoneCode(phoneNumber,
                                    VdsAgent.trackEditTextSilent(et_phone_code).toString().trim(),
                                    new MyToLoginCallBack());
                        }
                    } else {
                        ToastUtils.showToast(PingApplication.getInstance(), "手机号输入有误");
                    }
                }
                break;
            default:
                break;
        }
    }

    private class MyGetCodeCallBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int type, Object... args) {
            // The countdown starts only once the server confirms the code was sent, not on the tap
            // itself.
            mTimeCountUtil.start();
        }


        @Override
        public void onDataError(int type, Object... args) {
            // Shows the server's message when there is one, otherwise a generic unknown-error
            // toast.
            if (args != null && args.length > 0) {
                ToastUtils.showToast(getActivity(), (String) args[0]);
            } else {
                ToastUtils.showToast(getActivity(), "未知错误");
            }

        }
    }

    private class MyToLoginCallBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int type, Object... args) {
            // The login response carries the UserBean as its second argument.
            UserBean userBean = (UserBean) args[1];
            saveUserInfo(userBean);
            setIsLogin(true);
            // tag 1 starts MainActivity with flag false and tag 2 with flag true. RESULT_OK is set
            // only in these two cases; any other tag just finishes the host.
            if (tag == 1 || tag == 2) {
                Intent intent = new Intent(mContext, MainActivity.class);
                if (tag == 1) {
                    intent.putExtra("flag", false);
                } else if (tag == 2) {
                    intent.putExtra("flag", true);
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().startActivity(intent);
            }
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
        }


        @Override
        public void onDataError(int type, Object... args) {
            if (args != null && args.length > 0) {
                ToastUtils.showToast(getActivity(), (String) args[0]);
            } else {
                ToastUtils.showToast(getActivity(), "未知错误");
            }
        }
    }


    /**
     * Unlike LoginActivity.saveUserInfo, this saves without clearing the stored user first.
     */
    public void saveUserInfo(UserBean userInfo) {
        UserManager.getInstance(PingApplication.getInstance()).saveUser(userInfo);
    }

    public void setIsLogin(boolean isLoginNow) {
        UserManager.getInstance().setIsLogin(isLoginNow);
    }

}
