/*
 * Runs the search screen. A keyword and history fragment fills the container until a search runs;
 * it is then replaced by a result fragment that receives the presenter's results. Three routes
 * lead to a search: the keyboard search action, a tapped keyword chip, and onRequestSearch. Each
 * puts the text in et_search and calls search. search reads the trimmed field, saves it to
 * history, swaps in a result fragment, then asks SearchPresenter for results, which come back
 * through ViewCallback.
 */
package com.quanoza.home.search;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.search.OnSearchFragmentCallback;
import com.tornevik.portal.search.SearchBean;
import com.tornevik.portal.search.SearchPresenter;
import com.tornevik.portal.search.SearchResultFragment;

import java.util.ArrayList;
import java.util.Map;

public class HomeSearchActivity extends AppBaseActivity implements OnSearchFragmentCallback {

    private View view_lines;
    private EditText et_search;
    private SearchResultFragment mSearchResultFragment;
    private SearchPresenter mPresenter;

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_search);
        // Adds the keyword and history fragment at startup. Its chip listener runs only on a later
        // tap, after et_search is bound below.
        addFragment();
        et_search = (EditText) findViewById(R.id.et_search);
        view_lines = findViewById(R.id.view_lines);
        mPresenter = SearchPresenter.create(mContext, new ViewCallback());

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is always consumed: empty or blank input shows a toast, and
                // other input hides the keyboard and searches. Any other action returns false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_search).toString().trim())) {
                        ToastUtils.showToast(mContext, "请输入搜索内容");
                    } else {
                        hideSoft(v);
                        search();
                    }
                    return true;
                }
                return false;
            }
        });

    }


    private void search() {
        // The query is read from the field, trimmed, so callers must put their text into et_search
        // first.
        final String str = VdsAgent.trackEditTextSilent(et_search).toString().trim();
        // Each query is stored in history before it is run, which is what the landing fragment
        // later lists.
        SPUtils.getInstance(this).save(str);
        // Replacing the fragment first assigns mSearchResultFragment, so ViewCallback has the new
        // fragment as its target when the presenter answers.
        replaceFragment(str);
        mPresenter.search(str);
    }

    private void hideSoft(TextView v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message message) {

    }


    private void addFragment() {
        SerchTypeFragment typeFragment = SerchTypeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_home_search, typeFragment);
        fragmentTransaction.commit();
        typeFragment.setOnclickListener(new SerchTypeFragment.onClickListener() {
            @Override
            public void setOnclickListener(String textS) {
                et_search.setText(textS);
                int length = textS.length();
                et_search.setSelection(length);//同时把光标移动到文本末尾
                search();
            }
        });
    }

    private void replaceFragment(String searchKeyWord) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each search creates a fresh result fragment for the keyword. It replaces whatever is in
        // the container, whether the landing fragment or an earlier result.
        mSearchResultFragment = (SearchResultFragment) SearchResultFragment.newInstance(searchKeyWord);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_home_search, mSearchResultFragment);
        fragmentTransaction.commit();
        // The divider line is hidden once results replace the landing content.
        view_lines.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestSearch(String searchKeyWord) {
        // Setting the text first is required because search reads its query from et_search.
        et_search.setText(searchKeyWord);
        search();
    }

    @Override
    public void onShouldOpenInput(int inputText) {

    }

    @Override
    public void onShouldHideInput() {

    }

    /**
     * Sends presenter results to the current result fragment. On success the error flag is false
     * and the page is passed through; on failure the fragment gets null maps, null keyword, the
     * error flag true and page 1.
     */
    public class ViewCallback implements SearchPresenter.SearchViewCallback {

        @Override
        public void onResultGot(Map<String, ArrayList<SearchBean>> result, Map<String, Integer> countResult, String keyWord, int page) {
            mSearchResultFragment.setData(result, countResult, keyWord, false, page);
        }

        @Override
        public void onDataFail(int errorType, Object... info) {
            mSearchResultFragment.setData(null, null, null, true, 1);
        }
    }

    /**
     * Detects the keyboard by hiding it. hideSoftInputFromWindow returns true only if the keyboard
     * was showing, in which case it is shown again and true is returned; otherwise false is
     * returned.
     */
    public static boolean isSHowKeyboard(Context context, View v) {
        //隐藏软键盘
        boolean ishow = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            imm.showSoftInput(v, 0);
            ishow = true;
        }
        return ishow;//软键盘已弹出
    }

}
