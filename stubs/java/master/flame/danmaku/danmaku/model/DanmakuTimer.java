// Stands in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model): the clock danmakus are shown by.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
