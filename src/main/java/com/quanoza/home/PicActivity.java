/*
 * Displays pictures by hosting a PicDiaply2Fragment: initView reads a string list and a start page
 * from the launching intent and adds the fragment to the coorr_share_root container.
 */
package com.quanoza.home;

import android.app.FragmentManager;
import android.os.Message;

import com.daldenix.base.DifBaseActivity;
import com.daldenix.utils.DifWindowUtils;
import com.quanoza.R;

import java.util.ArrayList;

public class PicActivity extends DifBaseActivity {

    private float lastX;
    private float endXs;
    private int widths;
    private int heights;

    @Override
    protected void initVar() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pic);

        // If the "piclist" extra is absent, null is passed on; a missing "page" extra defaults to
        // 0.
        ArrayList<String> picList = getIntent().getStringArrayListExtra("piclist");

        PicDiaply2Fragment fragment=PicDiaply2Fragment.newInstance(getIntent().getIntExtra("page",0),picList);
        FragmentManager fm =getFragmentManager();
        fm.beginTransaction().add(R.id.coorr_share_root, fragment).commit();


        // Screen width and height are recorded after the fragment transaction is committed.
        widths= DifWindowUtils.getScreenWidth(mContext);
        heights=DifWindowUtils.getScreenHeight(mContext);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
