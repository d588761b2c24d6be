/*
 * Shows a full-screen login popup whose background is a BlurWall: the blur runs first, and when
 * its animation ends, a box holding a LoginQuickView fades in and the soft keyboard is toggled 200
 * ms later. While the blur animates, its progress sets the alpha of a cover view. Tapping the
 * blurred area dismisses the window, and dismissal recycles the BlurWall and clears the field, so
 * show and getBitmapAndSave only work before the first dismiss. Static helpers write a bitmap as a
 * JPEG into a folder under external storage and read it back by name.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BlurLoginWindow extends PopupWindow {

    /**
     * Base folder that both saveBitmapToLocal and getBitmapFromLocal resolve their file names
     * against.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/pics";

    /**
     * Set in init and nulled by the dismiss listener; anything that reads it after a dismiss gets
     * a NullPointerException.
     */
    private BlurWall mBg;
    private Context mContext;
    private View mBox;
    private View mViewWindowBg;
    private View mIvLogo;

    private BlurLoginWindow(){}

    public BlurLoginWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Focusable lets the popup take input focus so the keyboard opened later can target its
        // fields.
        setBackgroundDrawable(null);
        setTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with a null root, so the inflated views get no parent layout params; the
        // quick-login view below gets explicit MATCH_PARENT params for that reason.
        View content = LayoutInflater.from(mContext).inflate(R.layout.layout_login_window, null);

        setContentView(content);

        LoginQuickView view = new LoginQuickView(content.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);


        mBg = (BlurWall) content.findViewById(R.id.blur_bg);
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        mBg.setOnUpdatingListener(new OnUpdatingListener());
        mViewWindowBg = content.findViewById(R.id.view_window_cover);

        mBox = content.findViewById(R.id.r_layout_box);
        // Hidden until the blur finishes; showUp makes it visible with a fade.
        mBox.setVisibility(View.INVISIBLE);

        ((ViewGroup) mBox).addView(view);
        mIvLogo = content.findViewById(R.id.iv_title_logo);

        // Releases the blurred bitmap as soon as the popup closes, so a later show on the same
        // instance would hit the nulled mBg.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.i(1, "dis!!");
                mBg.clearAnimation();
                mBg.recycle();
                mBg = null;
            }
        });
    }

    public void show() {
        BlurWall mBg = this.mBg;
        // Every instance is a PopupWindow, so the window is always shown through VdsAgent,
        // anchored to the blur view at the top with no offset.
        if (!(this instanceof PopupWindow)) {
            showAtLocation(mBg, Gravity.TOP, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, mBg, Gravity.TOP, 0, 0);
        }
        // The blur starts only after the window is attached, and the end listener set next
        // triggers the box fade and keyboard.
        this.mBg.doBlur();
        this.mBg.setAnimationEndListener(new BlurWall.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                showUp();
                openKeyboard(new Handler(), 200);
            }
        });
    }

    private void showUp() {
        // The fade starts at 0.01 rather than 0, and the box is made visible in the same step so
        // the animation is seen.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.01f, 1.0f);
        alphaAnimation.setDuration(300);
        mBox.setAnimation(alphaAnimation);
        mBox.startAnimation(alphaAnimation);
        mBox.setVisibility(View.VISIBLE);
    }

    private void openKeyboard(Handler mHandler, int time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles rather than forces the keyboard, so if it is already open this call
                // closes it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, time);
    }

    /**
     * Mirrors the blur animation's alpha onto the cover view, so the cover fades together with the
     * blur.
     */
    private class OnUpdatingListener implements BlurWall.OnAnimationUpdatingListener {


        @Override
        public void onUpdating(float alpha) {
            mViewWindowBg.setAlpha(alpha);
        }
    }

    public void getBitmapAndSave() {
        // Saves whatever bitmap the BlurWall currently holds, under a name equal to the base
        // folder path.
        Bitmap bitmap = mBg.getBitmap();
        saveBitmapToLocal(FILE_PATH, bitmap);
    }

    public void saveBitmapToLocal(String fileName, Bitmap bitmap) {
        try {

            File file = new File(FILE_PATH, fileName);

            //创建父级文件夹如果不存在
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100; close runs in finally even if compress throws, and any
                // exception is printed and swallowed, so the caller never learns whether the write
                // succeeded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist, when decoding yields nothing, or when reading
     * throws.
     */
    public static Bitmap getBitmapFromLocal(String fileName) {
        Bitmap bitmap = null;
        try {
            File file = new File(FILE_PATH, fileName);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only delegates to PopupWindow.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
