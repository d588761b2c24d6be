/*
 * Lets the user edit the signature stored in UserManager and save it through
 * ModifyNickNamePresenter.modifySign. The field starts with the current signature, and a counter
 * shows its char count, refreshed by a TextWatcher on every edit. The save item stays enabled
 * throughout. On success the new text goes back to the caller under the "name" extra with
 * RESULT_OK; on failure a fixed toast is shown.
 */
package com.tornevik.portal.profile.infos;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserManager;

/**
 * 描述：修改签名
 */
public class ModifySignActivity extends AppBaseActivity {
    private PwSecondaryTitleBar mTitleBar;
    private TextView mInputNum;
    private EditText mSign;
    private ModifyNickNamePresenter mPresenter;
    /**
     * Text sent at save time; onModifySuccess returns this value.
     */
    private String name;

    @Override protected void initVar() {
        mPresenter = ModifyNickNamePresenter.create(this, new ChangeInfoCallBack());
    }

    @Override protected void initView() {
        setContentView(R.layout.activity_modify_sign);
        mTitleBar = setSecondaryTitleBar(getString(R.string.modify_sign), getString(R.string.save));
        mInputNum = (TextView) findViewById(R.id.tv_input_num);
        mSign = (EditText) findViewById(R.id.et_sign);
        mSign.setText(UserManager.getInstance(this).getUser().getSign());
        Selection.setSelection(mSign.getText(), mSign.getText().length());
        // The counter string formats the current length, e.g. 12 for a 12-char signature, and the
        // TextWatcher below keeps it in step.
        mInputNum.setText(getString(R.string.canter_input,mSign.getText().length()));
        // Saving is allowed even with empty text, unlike the nickname screen.
        mTitleBar.setItemEnable(true);
        mSign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
    }

    @Override protected void initListener() {
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing fires the TextWatcher, so the counter drops to 0.
                mSign.setText("");
            }
        });
        mSign.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                mInputNum.setText(getString(R.string.canter_input,charSequence.length()));
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
        mTitleBar.setOnItemClickListener(new PwSecondaryTitleBar.OnMenuItemClickPwListener() {
            @Override public void onClick(View view) {
                // The text is sent untrimmed and without any length check.
                name=mSign.getText().toString();
                mPresenter.modifySign(name);
            }
        });
    }

    @Override protected void loadData() {

    }

    @Override public void handleMessage(Message msg) {

    }

    private class ChangeInfoCallBack implements ModifyNickNameCallBack{

        @Override public void onModifySuccess() {
            // The presenter skips the UserManager update for signatures, so the result intent is
            // how the caller learns the new text.
            ToastUtils.showToast(ModifySignActivity.this, getString(R.string.toast_modify_sign_success));
            Intent intent = new Intent();
            intent.putExtra("name", name);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override public void onDataFail(int type, Object... args) {
            // The server's message in args is not shown here.
            ToastUtils.showToast(ModifySignActivity.this, getString(R.string.toast_modify_sign_fail));
        }
    }
}
