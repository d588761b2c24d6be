/*
 * A swipeable pager that shows images from a list of URLs, with a row of dots marking the current
 * image. newInstance stores the starting index and the URL list in the fragment arguments. initVar
 * reads them back, so it must run before initView, which uses mPicUrl. initView builds one dot and
 * one page per URL, highlights the starting dot and opens the pager on that page;
 * GuidePageChangeListener then moves the highlight as the user swipes.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.ArrayList;

public class PicDiaplyFragment extends AppBaseFragment{
    private ViewPager mViewPager;
    /**
     * Holds one inflated page per URL, in URL order, and is handed to PicViewPagerAdapter.
     */
    private ArrayList<View> mPageViews;
    /**
     * Holds the dot most recently created in the initView loop; it is not read outside that loop.
     */
    private ImageView mIV;
    private ImageView[] mImageViews;          //存放小圆点的集合
    private ViewGroup mGroup;                 //小圆点的载体控件
    private int mCurrentPos;                  //当前位置 （0,1,2....）
    private int mDotResId = R.drawable.shape_pic_unselector_dots;     //按钮的backgroud
    private int mDotShadowResId = R.drawable.shape_pic_selector_dots;     //按钮的backgroud阴影

    private ArrayList<String> mPicUrl;


    /**
     * page is the zero-based index of the image to show first and must be a valid index into url.
     */
    public static PicDiaplyFragment newInstance(int page, ArrayList<String> url) {
        PicDiaplyFragment fra = new PicDiaplyFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putStringArrayList("picurl", url);
        fra.setArguments(args);
        return fra;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pic_display;
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        mPageViews = new ArrayList<>();
        Bundle bd = getArguments();
        // initView calls size() on this list, so the "picurl" argument must be present.
        mPicUrl = bd.getStringArrayList("picurl");
        mCurrentPos = bd.getInt("page");
        Logger.i(2, "mCurrentPos = " + mCurrentPos);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //由于数量不定，故用动态的
        mImageViews = new ImageView[mPicUrl.size()];
        // This container receives one dot per URL, added in order.
        mGroup = (ViewGroup) mView.findViewById(R.id.viewGroup);
        /*********获取控件*********/
        mViewPager = (ViewPager) mView.findViewById(R.id.guidePages);

        /********获取布局生成器***/
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view;
        // Dots and pages are built in the same loop, so dot i always belongs to page i. For
        // example, with 3 URLs and start page 1, dot 1 gets the shadow drawable and dots 0 and 2
        // get the plain one.
        for (int i = 0; i < mPicUrl.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 0, 0, 0);//设置小圆点的间距
            mIV = new ImageView(mContext);
            mIV.setLayoutParams(new ViewGroup.LayoutParams(25, 25));//小圆点的宽高
            mImageViews[i] = mIV;
            //判断当前位置
            if (i == mCurrentPos) {
                mImageViews[i].setBackgroundResource(mDotShadowResId); //设置按钮的背景
            } else {
                mImageViews[i].setBackgroundResource(mDotResId); //设置按钮的背景
            }

            mGroup.addView(mImageViews[i], lp);     //将小圆点添加到布局中
            // The page is inflated with no parent; the pager adapter attaches it later.
            view = inflater.inflate(R.layout.item_pic_disply, null, false);
            ImageView img_bg = (ImageView) view.findViewById(R.id.iv_img);
            ImageSetter.setImage(mContext, mPicUrl.get(i), img_bg);
            img_bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPageViews.add(view);
        }
        mViewPager.setAdapter(new PicViewPagerAdapter(mPageViews));
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
        // The starting dot was already highlighted in the loop, so the dots are correct even
        // before any page-selected callback arrives.
        mViewPager.setCurrentItem(mCurrentPos);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisibilityChange(boolean isVisibility) {

    }



    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * arg0 is the newly selected page. Every dot is first set to the shadow drawable, then
         * each dot other than arg0 is set back to plain. For example, with 3 pages and arg0 = 2,
         * dots 0 and 1 end plain and dot 2 keeps the shadow.
         */
        @Override
        public void onPageSelected(int arg0) {
            Logger.i(2, "arg0 = " + arg0);
            for (int i = 0; i < mPicUrl.size(); i++) {
                mImageViews[i].setBackgroundResource(mDotShadowResId); //设置按钮的背景
                if (arg0 != i) {
                    Logger.i(2, "2222");
                    mImageViews[i].setBackgroundResource(mDotResId); //设置按钮的背景
                }
            }
        }
    }
}
