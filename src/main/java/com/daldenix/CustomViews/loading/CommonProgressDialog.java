/*
 * Shows a centred loading dialog built from a library style and layout; the setters find views
 * inside that layout to recolour the circular progress bar and change the message.
 */
package com.daldenix.CustomViews.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.daldenix.CustomViews.progressBarCircular.ProgressBarCircular;
import com.daldenix.R;

public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context) {
        super(context, R.style.Lib_CustomProgressDialog);
        setContentView(R.layout.activity_base_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * 设置背景的颜色.
     *
     * @param color color of background.
     */
    public void setBackgroundColor(int color) {
        // Works only because the constructor already called setContentView; the view is looked up
        // again on each call rather than cached.
        ProgressBarCircular progressBar = (ProgressBarCircular) findViewById(R.id.progress_bar);
        progressBar.setBackgroundColor(color);
    }

    public void setMessage(String msg) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        tvMsg.setText(msg);
    }
}
