/*
 * Extends the base load callback, whose onDataFail carries failures, with onSuccess for a
 * completed report.
 */
package com.tornevik.portal.profile.report;

import com.tornevik.portal.BaseLoadCallBack;

public interface ReportCallBack extends BaseLoadCallBack {
    void onSuccess();
}
