/*
 * Profile-edit callback: onModifySuccess here plus the inherited onDataFail.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;

public interface ModifyNickNameCallBack extends BaseLoadCallBack {

    void onModifySuccess();
}
