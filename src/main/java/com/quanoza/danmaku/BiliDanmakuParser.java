package com.quanoza.danmaku;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

/**
 * Parses danmakus in the XML form {@code <d p="time,type,size,color,...">text</d>}: time in
 * seconds, type, text size and an RGB color. Entries of a type the factory doesn't make, or that
 * can't be read, are skipped; a stream that is not such XML gives what was read up to there.
 */
public class BiliDanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (!(mDataSource instanceof AndroidFileSource)) {
            return danmakus;
        }
        InputStream in = ((AndroidFileSource) mDataSource).data();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
                    continue;
                }
                String[] p = String.valueOf(xml.getAttributeValue(null, "p")).split(",");
                String text = xml.nextText();
                if (p.length < 4) {
                    continue;
                }
                try {
                    BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1]), mContext);
                    if (danmaku == null) {
                        continue;
                    }
                    danmaku.setTime((long) (Float.parseFloat(p[0]) * 1000));
                    danmaku.textSize = Float.parseFloat(p[2]);
                    danmaku.textColor = (int) (0xff000000L | Long.parseLong(p[3]));
                    danmaku.textShadowColor = danmaku.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
                    danmaku.text = text;
                    danmaku.flags = mContext.mGlobalFlagValues;
                    danmaku.setTimer(mTimer);
                    danmakus.addItem(danmaku);
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
