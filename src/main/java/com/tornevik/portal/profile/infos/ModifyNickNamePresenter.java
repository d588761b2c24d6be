/*
 * Checks and saves nickname and signature edits by sending them to the server through UserNetData
 * and reporting back through a ModifyNickNameCallBack. checkNickName sets the isCheck flag from
 * asynchronous responses. saveNickname reads that flag together with a weighted length before
 * building the request, so a nickname save goes out only after a successful check response.
 * Nickname and signature updates share changeInfo, which forwards success or the server's error
 * message to the callback and, for nicknames only, writes the new name into UserManager.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;

import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.StringUtils;

import java.util.HashMap;

public class ModifyNickNamePresenter {
    private ModifyNickNameCallBack mModifyNickNameCallBack;
    private Context mContext;
    /**
     * Result of the latest checkNickName response; false until one succeeds, so saving early shows
     * the nickname_take_up toast.
     */
    private boolean isCheck=false;

    private ModifyNickNamePresenter(Context context, ModifyNickNameCallBack modifyNickNameCallBack) {
        mContext=context;
        mModifyNickNameCallBack = modifyNickNameCallBack;
    }

    public static ModifyNickNamePresenter create(Context context,ModifyNickNameCallBack modifyNickNameCallBack){
        return new ModifyNickNamePresenter(context,modifyNickNameCallBack);
    }


    /**
     * 描述：是否可用
     */
    public void checkNickName(String nickName) {

        // Each response overwrites isCheck, so the flag reflects the last response received, not
        // necessarily the last text sent.
        UserNetData.checkNickName(nickName, new BaseDataCallback() {
            @Override public void onDataSuccess(int type, Object... objects) {
                isCheck=true;
            }

            @Override public void onDataError(int type, Object... objects) {
                isCheck=false;
            }
        });
    }

    /**
     * 描述：修改昵称
     */
    private void modifyNickName(String name) {
        // The map carries one key, and changeInfo with isSign false also mirrors it into
        // UserManager.
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", name);
        changeInfo(map,false);
    }

    /**
     * 描述：修改签名
     */
    public void modifySign(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", name);
        changeInfo(map,true);
    }

    private void changeInfo(final HashMap<String, String> map, final boolean isSign) {
        UserNetData.changeUserBean(map, new BaseDataCallback() {
            @Override public void onDataSuccess(int type, Object... objects) {
                // The callback runs before the local UserManager update, so code reading the user
                // inside onModifySuccess still sees the old nickname.
                mModifyNickNameCallBack.onModifySuccess();
                if(!isSign){
                    UserManager.getInstance().update().nickname(map.get("nickname")).apply();
                }


            }

            @Override public void onDataError(int type, Object... objects) {
                // Casts the first error object to String and reports it with type 10010; the
                // activities' onDataFail relies on that shape.
                mModifyNickNameCallBack.onDataFail(10010, (String) objects[0]);
            }
        });
    }

    /**
     * 描述：保存昵称
     */
    public void saveNickname(String nickName,int count) {
        // Gates run in order: server availability, then content, then a weighted length of at
        // least 4; e.g. count 3 shows nickname_length_error even for an available name.
        if (isCheck) {
            if (check(nickName)) {
                if(count>=4){
                    modifyNickName(nickName);
                }else {
                    ToastUtils.showToast(mContext,mContext.getString(R.string.nickname_length_error));
                }
            } else {
                ToastUtils.showToast(mContext,mContext.getString(R.string.nickname_content_error));
            }
        } else {
            ToastUtils.showToast(mContext,mContext.getString(R.string.nickname_take_up));
        }

    }

    /**
     * 描述：校验昵称
     */
    private boolean check(String name) {
        if (StringUtils.checkPassword(name)) {
            return true;
        }
        return true;
    }
}
