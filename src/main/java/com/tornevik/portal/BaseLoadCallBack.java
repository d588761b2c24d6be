/*
 * BasePresenter also reports empty results here, with code 0 or 40003.
 */
package com.tornevik.portal;

/**
 * Description：BasePresenter 加载回调的元接口，错误请求统一为 onDataFail
 */

public interface BaseLoadCallBack{
    void onDataFail(int errorCode, Object...errorMsg);
}
