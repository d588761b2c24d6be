/*
 * Hosts a comments fragment for one post. startActivity packs the post into the intent, initVar
 * reads it back to build the fragment, and initView places that fragment in the layout. Login
 * requests from the fragment open the login screen.
 */
package com.quanoza.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.quanoza.R;
import com.quanoza.fragment.CommentsFragment;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.data.PostBean;

public class CommentsActivity extends AppBaseActivity implements CommentsFragment.OnFragmentInteractionListener {

    private CommentsFragment mCommentsFragment;

    public static void startActivity(Context context, PostBean postBean) {
        Intent intent = new Intent(context, CommentsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("postBean", postBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        // Must use the same "postBean" key that startActivity writes; if the extra is missing, the
        // fragment receives null.
        PostBean postBean = getIntent().getParcelableExtra("postBean");
        mCommentsFragment = CommentsFragment.newInstance(postBean);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comments);

        FragmentTransaction mFt = getFragmentManager().beginTransaction();
        // Replace removes whatever fragment the container already holds before adding this one.
        mFt.replace(R.id.f_layout_root_box, mCommentsFragment);
        mFt.commit();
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

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onShowLogin() {
        LoginActivity.startActivity3(mContext,1);
    }
}
