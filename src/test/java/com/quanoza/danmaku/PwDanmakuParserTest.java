/*
 * Checks that PwDanmakuParser turns the raw resource into timed danmakus. The JSON goes through
 * the library's AcFun loader, as DanmakuHandler loads it. Each parsed item is printed as its time
 * followed by its text.
 */
package com.quanoza.danmaku;

import static org.junit.Assert.assertEquals;

import com.quanoza.R;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the danmakus of the raw resource "comments", loaded as DanmakuHandler loads its JSON and parsed by PwDanmakuParser. */
@RunWith(RobolectricTestRunner.class)
public class PwDanmakuParserTest {

    @Test
    public void parsesTheRawComments() throws Exception {
        // TAG_ACFUN picks the library's JSON loader, and getDataSource then hands the loaded data
        // to the parser.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
        loader.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.comments));
        PwDanmakuParser parser = new PwDanmakuParser();
        parser.setConfig(DanmakuContext.create());
        parser.load(loader.getDataSource());
        List<String> got = new ArrayList<>();
        for (BaseDanmaku d : parser.getDanmakus().getCollection()) {
            got.add(d.getTime() + " " + d.text);
        }
        // Four entries are expected, with times rising from 1200 to 15000, so the collection must
        // come back in this order with none dropped.
        assertEquals("[1200 开始了, 3500 前排围观, 8000 讲得很清楚, 15000 学到了]", got.toString());
    }
}
