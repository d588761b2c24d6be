/*
 * Shows a single vertical RecyclerView whose adapter is supplied from outside. The adapter can be
 * set before or after the view exists. setAdatper stores it and applies it at once if the list is
 * already built, and initView applies any stored adapter when the view is created.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;

public class SimpleListFragment extends AppBaseFragment {

    private RecyclerView mRvSimple;
    private RecyclerView.Adapter mAdapter;

    public SimpleListFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, and initArguments reads nothing from it.
     */
    public static SimpleListFragment newInstance() {
        SimpleListFragment fragment = new SimpleListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    protected void onVisibilityChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRvSimple = (RecyclerView) mView.findViewById(R.id.rv_simple);
        mRvSimple.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Applies an adapter that arrived before the view was created; without this step it would
        // never be shown.
        if (mAdapter != null) {
            mRvSimple.setAdapter(mAdapter);
        }

    }

    public void setAdatper(RecyclerView.Adapter adatper) {
        mAdapter = adatper;
        // The list is null until initView runs, so before that the adapter is only stored.
        if (mRvSimple != null) {
            mRvSimple.setAdapter(adatper);
        }
    }

    @Override
    protected void loadData() {

    }

}
