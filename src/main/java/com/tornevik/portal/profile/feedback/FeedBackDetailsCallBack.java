/*
 * Results of the topic-detail presenter: a first page, an appended page, or the message id of a
 * posted reply; onDataFail comes from BaseLoadCallBack.
 */
package com.tornevik.portal.profile.feedback;

import com.tornevik.portal.BaseLoadCallBack;

import java.util.List;

public interface FeedBackDetailsCallBack extends BaseLoadCallBack{


    void onFBDetailsDataGot(List<FeedbackBean> feedbackBeanList,int pageCount);

    void onFBDetailsLoadMore(List<FeedbackBean> feedbackBeanList,int pageCount);

    void onFBDetailsReply(int messageId);
}
