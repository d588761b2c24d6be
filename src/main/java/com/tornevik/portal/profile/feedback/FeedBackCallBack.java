/*
 * Feedback-commit callback: onFBCommitData receives a result code, plus inherited load callbacks.
 */
package com.tornevik.portal.profile.feedback;

import com.tornevik.portal.BaseLoadCallBack;

/**
 * 意见反馈list回调
 */

public interface FeedBackCallBack extends BaseLoadCallBack {

    void onFBCommitData(int code);

}
