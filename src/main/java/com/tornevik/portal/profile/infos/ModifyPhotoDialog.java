/*
 * Shows a dialog pinned to the bottom of the screen with take-photo, pick-picture and cancel
 * options, using the dialog_modify_photo layout through DifBaseDialog. The constructor looks up
 * the three views, positions and animates the window, wires the click handlers and sets the width.
 * The two photo options call an OnPhotoClickListener supplied later through
 * setOnPhotoClickListener.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.quanoza.R;

public class ModifyPhotoDialog extends DifBaseDialog{
    private TextView mTakePhoto;
    private TextView mTakePicture;
    private TextView mCantel;
    private OnPhotoClickListener mOnPhotoClickListener;
    public ModifyPhotoDialog(Context context) {
        super(context);
        // findViewById finds these only if the base constructor has already applied the layout
        // from setLayoutView.
        mTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        mTakePicture = (TextView) findViewById(R.id.tv_take_picture);
        mCantel = (TextView) findViewById(R.id.tv_cancel);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        listener();
        setWidthFullScreen(1.0);
    }

    private void listener() {
        mCantel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicks before a listener is set do nothing, and the dialog stays open after
                // either photo option, so the listener decides whether to dismiss it.
                if(mOnPhotoClickListener!=null){
                    mOnPhotoClickListener.onTakePhoto();
                }

            }
        });
        mTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(mOnPhotoClickListener!=null){
                    mOnPhotoClickListener.onTakePicture();
                    }
                }
            });

    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        mOnPhotoClickListener = onPhotoClickListener;
    }

        public interface OnPhotoClickListener{

        void onTakePhoto();
        void onTakePicture();

    }

    @Override protected int setLayoutView() {
        return R.layout.dialog_modify_photo;
    }
}
