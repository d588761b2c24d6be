/*
 * Presenter for the news screen. It connects a NewsViewCallback to a NewsModel, requests the home
 * feed, and turns the model's coded result into one of the view's two display calls.
 */
package com.tornevik.portal.news;

import android.support.annotation.NonNull;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.NewsBean;
import com.tornevik.portal.tools.BaseDataCallback;
import com.tornevik.portal.tools.MvpPresenter;

import java.util.HashMap;
import java.util.Map;

public class NewsPresenter implements MvpPresenter{

    private NewsViewCallback mViewCallback;
    private NewsModel mNewsModel;
    public NewsPresenter(@NonNull NewsViewCallback customView) {
        mViewCallback = customView;
        // The view receives this presenter through setPresenter during construction, so the view
        // needs no separate wiring.
        mViewCallback.setPresenter(this);
        mNewsModel = new NewsModel();
    }

    @Override
    public void start() {

    }

    public void onNewsData(String newsId){
        Map<String,String> params = new HashMap<>();
        params.put("id",newsId);
        // The token parameter is always sent as an empty value here.
        params.put("token","");
        mNewsModel.loadNewsData(params, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                // A success callback with any code other than 100 is shown as an error. For 100,
                // the first argument is cast to NewsBean, which NewsModel supplies.
                if(type!=100){
                    mViewCallback.onNewsDataErrorShowView();
                }else {
                    Logger.d(2,"mViewCallback.onNewsDataSuccessShowView");
                    mViewCallback.onNewsDataSuccessShowView((NewsBean)args[0]);
                }
            }

            @Override
            public void onDataError(int type, Object... args) {
                // Failure codes 101 and 102 both lead to the same error view.
                mViewCallback.onNewsDataErrorShowView();
            }
        });
    }
}
