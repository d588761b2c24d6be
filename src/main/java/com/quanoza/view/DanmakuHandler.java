/*
 * Sets up a DanmakuFlameMaster comment overlay and drives it for a player. It also builds the
 * comment data the overlay shows. The constructor runs init(), which resets the view, configures a
 * DanmakuContext, builds a parser and passes both to IDanmakuView.prepare. After that, callers
 * control playback through start, pause, seekTo, setNeedWait and setCanGo, which forward to the
 * view and update a few wait flags. Parsers come either from a Bili-format stream or from a JSON
 * array embedded in createJsonParser. addDanmaku and createDanmakuList build entries directly,
 * sizing text from the prepared parser's displayer density.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Color;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.quanoza.danmaku.BiliDanmakuParser;
import com.quanoza.danmaku.PwDanmakuParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Danmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Every public method checks mDanmakuView for null before calling it, so a handler built with a
 * null view does nothing and reports itself as not shown.
 */
public class DanmakuHandler {
    /**
     * Used only in init, to open the raw comments resource.
     */
    private Context mContext;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    /**
     * The parser handed to prepare in init. addDanmaku and createDanmakuList read its displayer
     * density, so they rely on init having assigned it.
     */
    private BaseDanmakuParser mParser;
    /**
     * Only hide() notifies this callback, through onDanmakuHide.
     */
    private DanmakuCallback mCallback;
    /**
     * A flag the caller owns. It starts true in the constructor, and isCanShow() combines it with
     * the presence of a view.
     */
    private boolean isCanShow;
    /**
     * Set by setNeedWait and cleared by setCanGo. Those two calls pause and resume the view.
     */
    private boolean isNeedWait;
    /**
     * Set by seekTo. Cleared when setCanGo resumes a paused view.
     */
    private boolean isWaitToStart;

    /**
     * The view, context and callback must be stored before init() runs, because init reads all
     * three.
     */
    public DanmakuHandler(Context context, IDanmakuView danmakuView , DanmakuCallback callback) {
        this.mDanmakuView = danmakuView;
        this.mContext = context;
        this.mCallback = callback;
        isCanShow = true;
        init();
    }

    /**
     * Rebuilds the overlay from scratch. It releases the view, makes a new context, chooses a
     * parser and calls prepare. Calling it again discards the previous context and parser.
     */
    public void init(){
        if(mDanmakuView == null){
            return;
        }
        // Release runs first so that a second init call does not prepare a view that is still
        // holding the earlier data.
        mDanmakuView.release();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 限制滚动弹幕最大显示5行
        // Overlap prevention is turned on only for right-to-left scrolling and fixed-top comments.
        // Other types may draw over each other.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // Sets the stroked style with parameter 3. It also keeps identical comments as separate
        // entries (merging off), speeds scrolling by 1.2 and scales text by 1.2, then applies the
        // line cap and overlap map above.
        mDanmakuContext = DanmakuContext.create();
        // style 2: stroked text
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // The raw comments resource is loaded through the Bili-format parser, and the stream
            // is closed as soon as createParser returns.
            InputStream rawStream = mContext.getResources().openRawResource(R.raw.comments);
            mParser = createParser(rawStream);
            try {
                rawStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The parser that reaches prepare is the one built from the JSON array embedded in
            // createJsonParser. Passing null is harmless because that method replaces its stream
            // parameter with its own data.
            mParser = createJsonParser(null);
            // A null parser is only logged. Execution continues to prepare either way.
            if(mParser == null){
                Logger.i(55555);
            }
            // prepare hands over the parser and context. This class begins drawing only when
            // start() is called.
            mDanmakuView.prepare(mParser, mDanmakuContext);
            Logger.i(332);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }

        // The callback is registered after prepare, so its prepared() hook depends on the view
        // reporting readiness later.
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                Logger.i(1, "cccc:" + mParser.getDanmakus().getCollection().toString());

                Collection< BaseDanmaku > danmakuCollection = mParser.getDanmakus().getCollection();
                mParser.getDanmakus();
                Iterator< BaseDanmaku> iter = danmakuCollection.iterator();
                iter.hasNext();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

        });
    }

    /**
     * Pauses the view and records that playback is held back. The pause happens even if the view
     * is already paused.
     */
    public void setNeedWait(){
        isNeedWait = true;
        if(mDanmakuView!=null){
            mDanmakuView.pause();
        }
    }

    /**
     * Clears the hold. The view is resumed only if it is paused, so calling this on a running view
     * changes nothing but the flag.
     */
    public void setCanGo(){
        isNeedWait = false;
        if(mDanmakuView!=null&&mDanmakuView.isPaused()){
            mDanmakuView.resume();
            // A wait left over from seekTo ends here, but only on the path where a resume actually
            // happened.
            if(isWaitToStart){
                isWaitToStart = false;
            }
        }
    }

    /**
     * The isPaused check avoids pausing twice. Paired with setCanGo, it keeps pause and resume
     * balanced.
     */
    public void pause(){
        if(mDanmakuView!=null&&!mDanmakuView.isPaused()){
            mDanmakuView.pause();
        }
    }

    public void start(long postion){

    }

    /**
     * This is the only place in the class that starts the view. init's prepared() callback does
     * not call it.
     */
    public void start(){
        if(mDanmakuView!=null){
            mDanmakuView.start();
        }

    }

    /**
     * Moves the view to the given time, in the view's own timebase. Marking isWaitToStart
     * afterwards lets setCanGo clear it once playback resumes.
     */
    public void seekTo(long time){
        if(mDanmakuView != null){
            mDanmakuView.seekTo(time);
            isWaitToStart =true;
        }
    }

    /**
     * Reports the view's own visibility. It returns false when there is no view, rather than
     * throwing.
     */
    public boolean isShown() {
        if (mDanmakuView != null) {
            return mDanmakuView.isShown();
        }
        return false;
    }

    /**
     * Returns true only when a view exists and the caller has not turned display off. For example,
     * setCanShow(false) makes this false even though the view is present.
     */
    public boolean isCanShow(){
        if (mDanmakuView != null && isCanShow) {
            return true;
        }
        return false;
    }

    /**
     * Changes only the flag. It neither hides nor shows the view.
     */
    public void setCanShow(boolean isCanShows){
        this.isCanShow = isCanShows;
    }

    public void show() {

    }

    /**
     * Hides the view and then calls onDanmakuHide. mCallback is not null-checked, so a handler
     * that may be hidden needs a non-null callback.
     */
    public void hide() {
        if (mDanmakuView != null) {
            mDanmakuView.hide();
            mCallback.onDanmakuHide();
        }
    }

    /**
     * Adds one live or recorded comment at the current position. Null text, or a context factory
     * that returns null, leaves the view untouched.
     */
    public void addDanmaku(String text, boolean islive){
        if(mDanmakuView==null||text==null){
            return;
        }
        // Creating through the context's factory ties the comment to the scroll settings chosen in
        // init, such as the 1.2 speed factor.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if( danmaku == null || mDanmakuView == null){
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        // The comment is timed 1200 ms ahead of the view's current time. At 10,000 ms it is
        // scheduled for 11,200 ms, which gives it a short lead before it enters.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // Text size grows with screen density minus 0.6. At density 2.0 the size is 25 × 1.4 = 35,
        // and at 3.0 it is 25 × 2.4 = 60. This reads mParser's displayer, so init must have
        // prepared a parser first.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Returns null when there is no view. Otherwise it generates 300 scrolling comments, each with
     * the same text and styling as addDanmaku.
     */
    public Collection<BaseDanmaku> createDanmakuList(){
        if(mDanmakuView==null){
            return null;
        }
        IDanmakus danmakuList = new Danmakus();
        danmakuList.getCollection();

        List<BaseDanmaku> admList = new ArrayList<>();

        // Each comment gets a random time in milliseconds from 0 up to 29,999. All 300 therefore
        // fall within the first 30 seconds, and two can share a time.
        Random r = new Random();
        for (int i = 0; i < 300; i++) {
            BaseDanmaku danmaku = new Danmaku("sdfd");
            long time = r.nextInt(30000);
            danmaku.text = "sasasa";
            danmaku.padding = 5;
            danmaku.priority = 0;
            danmaku.isLive = false;
            danmaku.setTime(time);
            // Uses the same density formula as addDanmaku, so generated and added comments come
            // out the same size on a given screen.
            danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = Color.RED;
            danmaku.textShadowColor = Color.WHITE;
            danmaku.borderColor = Color.GREEN;
            admList.add(danmaku);
            // Only danmakuList feeds the return value. Its collection is what the caller receives.
            danmakuList.addItem(danmaku);
        }
        return danmakuList.getCollection();
    }

    /**
     * Produces a parser whose parse() fills a Danmakus from createDanmakuList. The 300 random
     * entries are therefore generated when the library asks the parser to parse, not when this
     * method runs.
     */
    private BaseDanmakuParser createParser(String json) {
        return new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                Danmakus danmakus = new Danmakus();
                List<BaseDanmaku> collection = new ArrayList<BaseDanmaku>();
                danmakus.setItems(createDanmakuList());
                return danmakus;
            }
        };
    }

    /**
     * Builds a parser over a JSON array of comment objects encoded in the source. Each object
     * carries content, a time, a video_time and a nested user record. Some video_time values
     * repeat, such as 5623, 13223 and 21223. Because init turns duplicate merging off, the context
     * does not merge those entries.
     */
    private BaseDanmakuParser createJsonParser(InputStream stream) {

        String data = "[" +
                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":1223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":2223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":5523,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":5543,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":5623,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":5623,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":7723,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +
                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":7773,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":11223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":12223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":13223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":13223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":14223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":14223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":15223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":16223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":17223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":21223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":21223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":22223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":24223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":25223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":26223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":31223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":32223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":35223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":37223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":41223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":44223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":45223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":56223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":121223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":222223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":56223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":122223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":125223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":126223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":127223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":138223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +
                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":132223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":133223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":134223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":145223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":146223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":1478223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":148223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +
                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":149223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":151223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}," +

                "{\"id\":11" +
                ",\"content\":\"xxxx\",\"time\":1486107120," +
                "\"video_time\":152223,\"user\":{\"id\":432432432,\"nickname\":\"测试用户\"," +
                "\"sign\":\"测试签名\",\"is_follow\":1,\"photo\":\"" +
                "https://photos.example/avatar.jpg\"" +
                "}}" +

                "]";
        // istr starts as the given stream, but the encoded literal replaces it whenever UTF-8
        // encoding succeeds. The caller's stream is then never read.
        InputStream istr = stream;
        try {
            // The JSON text is turned into UTF-8 bytes so the Chinese nickname and sign fields
            // reach the loader unchanged.
            istr = new ByteArrayInputStream(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If no stream is available, the result is a parser that yields an empty Danmakus, so
        // prepare still receives a usable parser.
        if (istr == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The AcFun-tagged loader is used because this data is a JSON array, unlike the
        // Bili-format stream handled in createParser.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
        // On IllegalDataException the stack trace is printed, and whatever data source the loader
        // holds is still handed to the parser below.
        try {
            loader.load(istr);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmakuParser();
        // The parser that reads the JSON data source and is returned is the PwDanmakuParser.
        parser = new PwDanmakuParser();
        Logger.i(330);
        Logger.i(1, "parser1:" + parser);

        // load only attaches the data source. The actual parsing happens later, when the view, now
        // prepared with this parser, asks for its comments.
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**
     * Bili-format counterpart of createJsonParser. A null stream gets an empty parser. Otherwise
     * the Bili loader reads the stream and a BiliDanmakuParser is attached to its data source.
     */
    private BaseDanmakuParser createParser(final InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The Bili-tagged loader is chosen for the raw resource that init opens.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // As in createJsonParser, a load failure is only printed, and the parser still receives
        // the loader's data source.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * Events the handler reports to its owner. Only hide() calls onDanmakuHide.
     */
    public interface DanmakuCallback {
        void onDanmakuShow();

        void onDanmakuHide();
    }
}
