/*
 * Shows a full-screen search dialog that slides up over a blurred, downscaled snapshot of the host
 * activity and slides back down to dismiss. A keyword submitted from the keyboard's search action
 * goes to SearchPresenter, whose reply comes back through the inner ViewCallback. The first search
 * replaces the related-terms child fragment with a result fragment pushed on the child back stack,
 * and back pops that stack before closing the dialog. The show and hide animations share one
 * animator, so showUp must run before shutDown.
 */
package com.tornevik.portal.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.listener_simpler.AnimatorListenerSimplerEnd;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.pw_blur2.BlurBitmapHandler;

import java.util.ArrayList;
import java.util.Map;

public class SearchFragment extends AppBaseDialogFragment {

  private AppCompatEditText mETSearch;
  /**
   * Host activity, required in initVar; it is asked to open the keyboard when the dialog shows and
   * to hide it after a search.
   */
  private OnSearchFragmentCallback mListener;
  private SearchPresenter mPresenter;
  private ImageView mBg;
  /**
   * Created by showUp and reused by shutDown with reversed values, so it must exist before any
   * cancel or back action.
   */
  private ValueAnimator mVaShow;
  private int mScreenHeight;

  public static Fragment newInstance(String arg) {
    Fragment fragment = new SearchFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_search;
  }

  @Override protected void onVisibilityChange(boolean isShown) {

  }

  @Override public void onStart() {
    super.onStart();
    // 处理返回键
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the key-down of back is consumed; the key-up and every other key return false and
        // get the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
          // With a result fragment on the child back stack, back returns to the related-terms
          // view; otherwise the panel slides down and the dialog is dismissed.
          if (canGoBack()) {
            goBack();
          } else {
            shutDown();
          }
          ret = true;
        }
        return ret;
      }
    });

  }

  @Override protected void initArguments(@Nullable Bundle savedInstanceState) {
    setStyle(STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar);
  }

  @Override protected void initVar(Context context) {
    // Throws a RuntimeException when the hosting context does not implement
    // OnSearchFragmentCallback, since the keyboard and search requests would have no receiver.
    if (context instanceof OnSearchFragmentCallback) {
      mListener = (OnSearchFragmentCallback) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
    mContext = context;
    mPresenter = SearchPresenter.create(mContext,new ViewCallback());
    mScreenHeight = DifWindowUtils.getScreenHeight(mContext);

    // Attached to the shared animator only in shutDown, so dismiss runs when the slide-down ends,
    // not when the show animation ends.
    onAnimatorEndListener = new AnimatorListenerSimplerEnd() {
      @Override public void onAnimationEnd(Animator animation) {
        dismiss();      }
    };
  }

  private AnimatorListenerSimplerEnd onAnimatorEndListener;
  private View mTvCancel;
  private SearchResultFragment mSearchResultFragment;
  @Override protected void initView(Bundle savedInstanceState) {
    Window window = getDialog().getWindow();
    // A transparent status bar and a fullscreen layout put content under the status bar, which
    // setSearchTitleFit offsets; the light flag makes the status bar icons dark.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 由窗口绘制系统栏背景
    window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏为透明
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置文字颜色

    mBg = (ImageView) mView.findViewById(R.id.iv_search_bg);
    setBlurBg();
    // Starting one screen height down keeps the panel off-screen before the first frame, so showUp
    // slides it in from the bottom.
    mView.setTranslationY(mScreenHeight);
    showUp(mScreenHeight, 0);
    Logger.i(223);
    mListener.onShouldOpenInput(400);

    // The related-terms fragment gets no back-stack entry, so canGoBack stays false until a search
    // pushes the result fragment.
    Fragment fg = SearchRelateFragment.newInstance("");
    FragmentManager fm = getChildFragmentManager();
    fm.beginTransaction().replace(R.id.f_search_root, fg)
        .commit();

    mTvCancel = mView.findViewById(R.id.tv_search_cancel);
    mTvCancel.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        shutDown();
      }
    });
    mETSearch = (AppCompatEditText) mView.findViewById(R.id.edt_search);
    mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          ret = true;
          // Blank or whitespace-only input shows a toast and searches nothing; non-blank text is
          // passed untrimmed, and the presenter trims it.
          if ( !TextUtils.isEmpty(mETSearch.getText().toString().trim())) {
            searchGo(mETSearch.getText().toString());
          } else {
            ToastUtils.showToast(mContext, "没有搜索内容");
          }
        }
        return ret;
      }
    });

    setSearchTitleFit();
  }


  private void setSearchTitleFit(){
    View layout = mView.findViewById(R.id.space_search_title);
    ViewGroup.LayoutParams lp = layout.getLayoutParams();
    // Adds the status-bar height to the title spacer so the title sits below the transparent
    // status bar; each call adds the height again.
    lp.height += DifWindowUtils.getStatusBarHeight(mContext.getApplicationContext());
    layout.setLayoutParams(lp);
  }

  @Override protected void loadData() {

  }

  @Override public void handleMessage(Message msg) {

  }

  public View getEdt() {
    return mETSearch;
  }

  public void searchGo( String searchKeyWord) {
    mPresenter.search(searchKeyWord);
    SearchResultFragment fd = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("fdfd");
    // Later searches reuse the result fragment already found by tag instead of pushing another
    // back-stack entry.
    if(fd==null) {
      switchFragment(searchKeyWord);
    }
    mListener.onShouldHideInput();
    Logger.i(1, "hide!!!");
    // The history receives the keyword exactly as typed, including surrounding whitespace.
    mPresenter.saveSearchKeyWord(searchKeyWord);
  }

  public void setEdtText(String string) {
    mETSearch.setText(string);
  }

  private void openKeyboard(Handler mHandler,int delay) {
    mHandler.postDelayed(new Runnable() {
      public void run() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mETSearch, 0);
      }
    }, delay);
  }

  private void closeInput( ) {
    View view = getActivity().getWindow().peekDecorView();
    // peekDecorView returns null when the decor view has not been created yet; then there is no
    // window token and nothing is hidden.
    if (view != null) {
      InputMethodManager inputmanger =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  private void setBlurBg() {
    Bitmap bb = getScreenShot();
    if(bb!=null) {
      BlurBitmapHandler.Builder builder = new BlurBitmapHandler.Builder(mContext);
      Bitmap bbs = builder.radius(4).colorOverlay(
          ContextCompat.getColor(mContext, R.color.search_bg)).create().transform(bb);
      // The builder is recycled once the blurred copy exists, and the raw snapshot is recycled
      // after the blurred bitmap is set.
      builder.recycle();
      mBg.setImageBitmap(bbs);
      bb.recycle();
    }
  }

  private Bitmap getScreenShot() {
    View decorView = ((Activity) mContext).getWindow().getDecorView();
    // Captures the host activity's window at one tenth of each dimension, so 1080x1920 becomes
    // 108x192 in RGB_565 and the blur works on far fewer pixels; the canvas scale makes the
    // full-size view fit.
    Bitmap bitmap = Bitmap.createBitmap(
        (int) (decorView.getWidth() / 10f), (int) (decorView.getHeight() / 10f),
        Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    canvas.scale(1 / 10f, 1 / 10f);
    decorView.draw(canvas);
    return bitmap;
  }

  private void showUp(int startTrans, long delay) {
    // The panel and its background move in opposite directions. At value 960 the panel is 960 px
    // down and the background 960 px up inside it, so the blurred image stays still on screen
    // while the panel slides.
    mVaShow = ValueAnimator.ofFloat(startTrans, 0f).
        setDuration(400);
    mVaShow.setInterpolator(new AccelerateDecelerateInterpolator());
    mVaShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mView.setTranslationY(value);
        mBg.setTranslationY(-value);
      }
    });
    mVaShow.setStartDelay(delay);
    mVaShow.start();
  }

  private void shutDown() {
    // Reverses the show animator from 0 to the screen height with an accelerating curve and adds
    // the dismiss listener, so dismiss waits until the panel has left the screen.
    mVaShow.setFloatValues(0,mScreenHeight);
    mVaShow.setDuration(400);
    mVaShow.setInterpolator(new AccelerateInterpolator());
    mVaShow.addListener(onAnimatorEndListener);
    mVaShow.start();
  }


  public void switchFragment(String keyWord) {
    mSearchResultFragment =  (SearchResultFragment)SearchResultFragment.newInstance(keyWord);
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(R.anim.trans_fade_in,R.anim.trans_fade_out,R.anim.trans_fade_in,R.anim.trans_fade_out);
    // This back-stack entry is what makes canGoBack true and lets back restore the related-terms
    // fragment.
    ft.addToBackStack("aaadsdf");
    // searchGo and ViewCallback look up the result fragment by this tag.
    ft.replace(R.id.f_search_root, mSearchResultFragment,"fdfd").commit();
  }

  public  boolean canGoBack() {
    return getChildFragmentManager().getBackStackEntryCount() > 0;
  }

  public void goBack() {
    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
      getChildFragmentManager().popBackStack();
    }
  }

  public class ViewCallback implements SearchPresenter.SearchViewCallback {

    @Override public void onResultGot(Map<String,ArrayList<SearchBean>> result,Map<String,Integer> countResult,String keyWord,int page) {
      Logger.i(2,"res:"+result);

      SearchResultFragment fd = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("fdfd");
      if (fd!=null){
        Logger.i(333);
        fd.setData(result,countResult,keyWord,false,page);
      } else {
        // When no result fragment exists, a new one is created from the keyword alone; the maps
        // from this response are not passed to it.
        switchFragment(keyWord);
      }
    }

    @Override public void onDataFail(int type, Object... args) {
      SearchResultFragment fd = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("fdfd");
      if (fd != null) {
        // A failure is shown as an error state on page 1 with no data; when no result fragment
        // exists, the failure is dropped.
        fd.setData(null,null,null,true,1);
      }
    }
  }
}
