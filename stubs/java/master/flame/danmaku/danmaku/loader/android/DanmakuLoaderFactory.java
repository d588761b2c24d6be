// Stands in for DanmakuFlameMaster's DanmakuLoaderFactory (master.flame.danmaku.danmaku.loader.android): the loader for a tag.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public final class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";
    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            // A new loader on each call, unlike the library, which returns one shared instance.
            return new BiliDanmakuLoader();
        }
        if (TAG_ACFUN.equalsIgnoreCase(tag)) {
            return new AcFunDanmakuLoader();
        }
        return null;
    }
}
