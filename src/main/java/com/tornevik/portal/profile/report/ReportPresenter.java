/*
 * Sends a report to the server and maps the response onto ReportCallBack. The constructor is
 * private, so create is the way to get an instance, and the callback passed there receives one
 * result for each report call.
 */
package com.tornevik.portal.profile.report;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.Logger;
import com.tornevik.portal.net.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ReportPresenter {


    private ReportCallBack mReportCallBack;


    public static ReportPresenter create(ReportCallBack callback) {
        return new ReportPresenter(callback);
    }

    private ReportPresenter(ReportCallBack callback) {
        mReportCallBack = callback;
    }

    public void report(String postId, String postType, String id, String reason) {
        // Form fields carry the reported work's ID and type, the comment ID and the reason string
        // built by ReportActivity.
        Map<String, String> map = new HashMap<>();
        map.put("be_reported_work_id", postId);
        map.put("be_reported_work_type", postType);
        map.put("be_reported_comment_id", id);
        map.put("reason", reason);

        HttpHandler.getInstance().post("https://api.report-service.example/report", map, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors pass the exception text to onDataFail with code 10086.
                Logger.i(2, "msg = " + e.toString());
                mReportCallBack.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(Integer response, int id) {
                // Only a status of 2000 counts as success; any other status goes to onDataFail
                // with code 10010 and an empty message.
                if (response.intValue() == 2000) {
                    Logger.i(2, "举报成功");
                    mReportCallBack.onSuccess();
                } else {
                    mReportCallBack.onDataFail(10010, "");
                }
            }
        });
    }

}
