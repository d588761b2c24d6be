/*
 * Sends a search keyword with an HTTP GET and turns the JSON reply into SearchBean lists keyed by
 * category, plus total counts. The outcome goes to the SearchViewCallback given at creation, and
 * any parse error in the reply becomes a failure rather than a result. The request's type and page
 * decide which JSON arrays are read and which map keys are filled.
 */
package com.tornevik.portal.search;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.common.base.PWBasePresenter;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends PWBasePresenter {

  private final SearchViewCallback mCallback;

  public static SearchPresenter create(Context context, SearchViewCallback callback) {
    return new SearchPresenter(context, callback);
  }

  private SearchPresenter(Context context, SearchViewCallback callback) {
    mCallback = callback;
  }

  public void search(final String arg) {
    // Defaults to type "0" on page 1, the only case that reads both arrays and fills the count
    // map.
    search(arg,"0",1);
  }

  public void search(final String arg, final String type, final int page) {
    Map<String, String> map = new HashMap<>();
    // The keyword is trimmed here and again for the callback, so a null keyword throws before any
    // request is sent.
    map.put("keywords", arg.trim());
    map.put("table", "" + type);
    map.put("page", "" + page);
    String url = "https://api.portal.example/interfaces/Portalselect/solr";
    HttpHandler.getInstance().get(url, map, new ResponseCallback(){


      // Both a failed response and a transport error reach the view as onDataFail, with an error
      // code and the exception text.
      @Override protected void onDataFail(Exception exception, int status) {
        super.onDataFail(exception, status);
        mCallback.onDataFail(10010,exception.toString());
      }

      @Override public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
        Logger.e(2,e.toString());
        mCallback.onDataFail(10086,e.toString());
      }

      @Override public void onResponse(String response, int id) {
        Logger.e(2,"response:"+response);

        try {
          JSONObject jsonObject = new JSONObject(response);
          ArrayList<SearchBean> articles = new ArrayList<SearchBean>();
          ArrayList<SearchBean> zixuns = new ArrayList<SearchBean>();
          JSONArray jsonArray = null;
          JSONArray jsonArray2 = null;
          // Page 1 always reads wireData and also postData for type "0"; later pages read only
          // postData for type "0" and only wireData otherwise. A missing array throws
          // JSONException, which ends in onDataFail.
          if(page==1){
            if(TextUtils.equals(type,"0")) {
              jsonArray = jsonObject.getJSONArray("postData");
            }
            jsonArray2 = jsonObject.getJSONArray("wireData");
          } else {
            if(TextUtils.equals(type,"0")) {
              jsonArray = jsonObject.getJSONArray("postData");
            } else {
              jsonArray2 = jsonObject.getJSONArray("wireData");
            }
          }
          if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
              articles
                  .add(new SearchBean(jsonArray.getJSONObject(i)));
            }
          }
          if(jsonArray2!=null){
            for (int i = 0; i < jsonArray2.length(); i++) {
              zixuns
                  .add(new SearchBean(jsonArray2.getJSONObject(i)));
            }
          }
          Map<String,ArrayList<SearchBean>> result = new HashMap<String, ArrayList<SearchBean>>();
          Map<String,Integer> countResult = new HashMap<String, Integer>();
          // Example: type "0", page 1, three postData items and postCount "27" give article 27,
          // while an empty list gives 0 whatever the count says. Every other case fills one list
          // key and leaves countResult empty.
          if(TextUtils.equals(type,"0")){
            if(page==1){
              result.put("article",articles);
              result.put("zixunList",zixuns);
              if(articles.size()>0) {
                // An empty count string becomes 0; a non-numeric one throws NumberFormatException,
                // which the catch below reports as a failure.
                countResult.put("article",TextUtils.isEmpty(jsonObject.getString("postCount"))?0:Integer.valueOf(jsonObject.getString("postCount")));
              } else{
                countResult.put("article",0);
              }
              if(zixuns.size()>0) {
                countResult.put("zixun",TextUtils.isEmpty(jsonObject.getString("wireCount"))?0:Integer.valueOf(jsonObject.getString("wireCount")));
              } else{
                countResult.put("zixun",0);
              }
            } else {
              result.put("article",articles);
            }
          } else {
            result.put("zixunList",zixuns);
          }
          mCallback.onResultGot(result,countResult,arg.trim() ,page);

        } catch (Exception e) {
          Logger.e(2, "异常");
          e.printStackTrace();
          // Any exception while parsing, including a reply that is not a JSON object, is reported
          // with the same code as a failed response.
          mCallback.onDataFail(10010,e.toString());
        }
      }
    });
  }

  public void saveSearchKeyWord(String message) {
    UserManager.getInstance().getHistoryManager().saveSearchHistory(message);
  }

  /**
   * onDataFail comes from BaseLoadCallBack; this interface adds only the success method, which
   * receives the trimmed keyword and the requested page.
   */
  public interface SearchViewCallback extends BaseLoadCallBack {
    void onResultGot(Map<String,ArrayList<SearchBean>> result,Map<String,Integer> countResult, String keyWord,int page);
  }

}
