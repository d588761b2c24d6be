package com.daldenix.base;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.daldenix.R;
import com.daldenix.utils.DifWindowUtils;

/**
 * The constructor sets the layout from setLayoutView(), so subclasses can find their views right after super().
 */
public abstract class DifBaseDialog extends Dialog {

    protected ButtonSureClickListener mButtonSureClickListener;

    public DifBaseDialog(Context context) {
        super(context, R.style.Lib_BaseDialog);
        setContentView(setLayoutView());
    }

    protected abstract int setLayoutView();

    /**
     * Window width as a share of the screen width, e.g. 0.78.
     */
    public void setWidthFullScreen(double widthRatio) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (DifWindowUtils.getScreenWidth(getContext()) * widthRatio);
        getWindow().setAttributes(lp);
    }

    /**
     * Window width and height as multiples of the screen's; (1,1) covers the screen.
     */
    public void setWidthFullScreen(int widthRatio, int heightRatio) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DifWindowUtils.getScreenWidth(getContext()) * widthRatio;
        lp.height = DifWindowUtils.getScreenHeight(getContext()) * heightRatio;
        getWindow().setAttributes(lp);
    }

    public void setSureClickListener(ButtonSureClickListener listener) {
        mButtonSureClickListener = listener;
    }

    public interface ButtonSureClickListener {
        void okClick();

        void cancel();
    }
}
