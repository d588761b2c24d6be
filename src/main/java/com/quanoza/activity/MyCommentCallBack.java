/*
 * Callback through which MyCommentPresenter delivers a non-empty page of comments; failures arrive
 * through the inherited onDataFail.
 */
package com.quanoza.activity;

import com.tornevik.portal.BaseLoadCallBack;

import java.util.List;

public interface MyCommentCallBack extends BaseLoadCallBack {
    void onDataCallBack(List<MyCommentBean.DataBean> noPingPageDataBean);
}
