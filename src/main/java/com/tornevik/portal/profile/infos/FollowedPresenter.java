/*
 * Fetches pages of a user's follow list over HTTP and sends follow or unfollow requests, and
 * reports every outcome to the single FollowedListCallBack given to create. getFollowList builds
 * optional query parameters and parses the reply as a JSON array of users. Whether a cursor was
 * passed decides between the first-page and load-more callbacks. Failures become onDataFail codes,
 * and setFollowState hands off to UserNetData.followUser and echoes the follow value back.
 */
package com.tornevik.portal.profile.infos;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

public class FollowedPresenter {
    private FollowedListCallBack mMyFollowedCallBackl;

    public static FollowedPresenter create(FollowedListCallBack callBack) {
        return new FollowedPresenter(callBack);
    }

    private FollowedPresenter(FollowedListCallBack callBack) {
        this.mMyFollowedCallBackl = callBack;
    }

    /**
     * 获取关注列表
     *
     * @param lastFollowUserId 上一页最后一条数据的id
     *                         空：第一页数据
     *                         有：根据id返回该id后面的数据
     */
    void getFollowList(final String lastFollowUserId, String authorid) {
        // Empty values are left out, so with no last_id the server returns the first page, and
        // with no author_id the request carries no author.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(authorid)) {
            params.put("author_id", authorid);
        }
        if (!TextUtils.isEmpty(lastFollowUserId)) {
            params.put("last_id", lastFollowUserId);
        }
        HttpHandler.getInstance().get("https://api.app.example/user/follow_list", params, new ResponseCallback() {

            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                Logger.i(2, "onDataFail exception" + e.toString());
                // Both transport failure paths report 10086, and the activity hands that code to
                // its page state.
                mMyFollowedCallBackl.onDataFail(10086, "");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i(2, "onError eeee = " + e.toString());
                mMyFollowedCallBackl.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "response = " + response);
                try {
                    // The body must be a JSON array; any parse or bean-construction error falls to
                    // the catch and reports 10010.
                    JSONArray followsArray = new JSONArray(response);
                    // followCount is the size of this page, not a total across pages.
                    int followCount = followsArray.length();
                    if (followsArray != null && followsArray.length() > 0) {
                        List<UserBean> followsList = new ArrayList<>();
                        for (int i = 0; i != followsArray.length(); i++) {
                            UserBean bean = new UserBean(followsArray.getJSONObject(i));
                            followsList.add(bean);
                            Logger.e(2, bean.toString());
                        }
                        if (followsList != null && followsList.size() > 0) {
                            // A cursor such as the id of the last shown user routes the page to
                            // dataLoadMoreCallBack; a null or empty cursor routes it to
                            // dataCallBack.
                            if (!TextUtils.isEmpty(lastFollowUserId)) {
                                mMyFollowedCallBackl.dataLoadMoreCallBack(followsList, followCount);
                            } else {
                                mMyFollowedCallBackl.dataCallBack(followsList, followCount);
                            }
                        }
                    } else {
                        // An empty array is reported as failure 4008 even during load-more, where
                        // the activity then just stops the footer.
                        mMyFollowedCallBackl.onDataFail(4008, "关注列表为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mMyFollowedCallBackl.onDataFail(10010, e.toString());
                }

            }
        });

    }
    /**
     * 关注改变
     */
    public void setFollowState(final String id, final String isFollow) {
        // The isFollow value is passed back unchanged to followSuccess or followFail, so the
        // receiver knows which action finished.
        UserNetData.followUser(id, isFollow, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... obj) {
                mMyFollowedCallBackl.followSuccess(isFollow);
            }

            @Override
            public void onDataError(int type, Object... obj) {
                mMyFollowedCallBackl.followFail(isFollow);
            }
        });
    }
}
