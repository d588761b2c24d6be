// Stands in for DanmakuFlameMaster's GlobalFlagValues (master.flame.danmaku.danmaku.model): the flags a context hands its
// danmakus.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
}
