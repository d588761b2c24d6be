/*
 * Lets the user edit a nickname passed in through the "nickname" intent extra and save it through
 * ModifyNickNamePresenter. Two TextWatchers react to each edit. The one added in initView
 * recomputes the weighted length mCount and the char limit mMax and cuts over-long text. The one
 * added in initListener toggles the save item and asks the presenter to check the name with the
 * server. Pressing save passes the trimmed text and mCount to the presenter, and
 * ChangeInfoCallBack then either returns the name to the caller with RESULT_OK and finishes, or
 * shows the server's message.
 */
package com.tornevik.portal.profile.infos;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.news.StreamlineUtils;

/**
 * 描述：设置昵称界面
 */
public class ModifyNickNameActivity extends AppBaseActivity implements View.OnClickListener {


    private EditText mEdtNickname;
    private ModifyNickNamePresenter mPresenter;
    private PwSecondaryTitleBar mTitleBar;
    /**
     * Trimmed text captured when save is pressed; onModifySuccess puts this value, not the current
     * field text, into the result.
     */
    private String names="";
    /**
     * Weighted length of the current text from the first TextWatcher, later passed to
     * saveNickname, which rejects values below 4.
     */
    protected int mCount;
    /**
     * Most chars the field may hold for the current text; the first TextWatcher truncates to it.
     */
    protected int mMax;
    protected String mName;

    @Override protected void initVar() {
        mPresenter = ModifyNickNamePresenter.create(this, new ChangeInfoCallBack());
        // getStringExtra gives null when the starter supplies no "nickname" extra.
        mName=getIntent().getStringExtra("nickname");
    }

    @Override protected void initView() {
        setContentView(R.layout.activity_modify_nick_name);

        mTitleBar = setSecondaryTitleBar(getString(R.string.modify_nickname), getString(R.string.save));
        mEdtNickname = (EditText) findViewById(R.id.et_nickname);
        mEdtNickname.setText(mName);
        // Puts the cursor after the last char so typing continues the existing nickname.
        Selection.setSelection(mEdtNickname.getText(), mEdtNickname.getText().length());

        // Consumes key events for Enter so they don't act on the field; IME actions that arrive
        // with a null KeyEvent return false and keep their default handling.
        mEdtNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
        mEdtNickname.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                //关键代码,可以实现中英文混合输入的时候，中文都以两个字符来计算
                if(StreamlineUtils.characterCount(charSequence.toString())>=6){
                    // From 6 counted chars on, the limit is fixed at 6 and every char weighs 2;
                    // e.g. a 7-char string whose count is 6 gives mCount 14, and since 7 > 6 it is
                    // cut to 6 chars below.
                    mCount=charSequence.toString().length()*2;
                    mMax=6;
                }else {
                   // With c = StreamlineUtils.characterCount of the text, this works out to mMax =
                   // 12 - c and mCount = c + length; e.g. c = 2 and length 5 give mMax 10 and
                   // mCount 7, so up to 10 chars are allowed.
                   mMax= StreamlineUtils.characterCount(charSequence.toString())+(12-StreamlineUtils.characterCount(charSequence.toString())*2);
                    mCount= StreamlineUtils.characterCount(charSequence.toString())*2+(charSequence.toString().length()-StreamlineUtils.characterCount(charSequence.toString()));
                }

                Editable editable = mEdtNickname.getText();
                int len = editable.length();

                // When the text outgrows mMax it keeps the first mMax chars and restores the
                // cursor, clamped to the new end.
                if(len > mMax)
                {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0,mMax);
                    // setText inside onTextChanged fires both TextWatchers again for the shortened
                    // text, so mCount, mMax, the save item and the server check all follow the
                    // truncated value.
                    mEdtNickname.setText(newStr);
                    editable = mEdtNickname.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Uses mTitleBar and mEdtNickname, so it must run after initView has assigned them.
     */
    @Override protected void initListener() {
        findViewById(R.id.iv_clear).setOnClickListener(this);
        mEdtNickname.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                // The save item is enabled only while the field holds at least one char.
                if(TextUtils.isEmpty(charSequence)){
                    mTitleBar.setItemEnable(false);
                }else {
                    mTitleBar.setItemEnable(true);
                }
              // Starts an asynchronous server check on every edit; the presenter's flag follows
              // the last response received, and saving before any success is refused.
              mPresenter.checkNickName(charSequence.toString());
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });
        mTitleBar.setOnItemClickListener(new PwSecondaryTitleBar.OnMenuItemClickPwListener() {
            @Override public void onClick(View view) {
                // Trimming doesn't change mCount, which was computed on the untrimmed text, so
                // leading or trailing spaces still count toward the length check.
                names= mEdtNickname.getText().toString().trim();
                mPresenter.saveNickname(names,mCount);
            }
        });
    }

    @Override protected void loadData() {

    }

    @Override public void handleMessage(Message msg) {

    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                // Clearing fires the TextWatchers too, which also disable the save item and send a
                // check for the empty string.
                mEdtNickname.setText("");
                mTitleBar.setItemEnable(false);
            break;
        }
    }

    private class ChangeInfoCallBack implements ModifyNickNameCallBack{

        /**
         * Returns the saved name under the "name" extra with RESULT_OK and closes the screen.
         */
        @Override public void onModifySuccess() {
            ToastUtils.showToast(ModifyNickNameActivity.this, getString(R.string.toast_modify_nickname_success));
            Intent intent = new Intent();
            intent.putExtra("name", names);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override public void onDataFail(int type, Object... args) {
            // The presenter passes the server's message as the first argument, so args[0] is
            // expected to be a String.
            Logger.i(2, "修改失败 args = " + args[0]);
            ToastUtils.showToast(ModifyNickNameActivity.this, (String) args[0]);
        }
    }

}
