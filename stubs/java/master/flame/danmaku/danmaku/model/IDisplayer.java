// Stands in for DanmakuFlameMaster's IDisplayer (master.flame.danmaku.danmaku.model): the surface danmakus are drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int getWidth();

    int getHeight();

    float getDensity();
}
