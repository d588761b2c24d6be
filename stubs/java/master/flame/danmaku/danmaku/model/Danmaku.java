// Stands in for DanmakuFlameMaster's Danmaku (master.flame.danmaku.danmaku.model): a plain danmaku.
package master.flame.danmaku.danmaku.model;

public class Danmaku extends BaseDanmaku {
    public Danmaku(String text) {
        this.text = text;
    }
}
