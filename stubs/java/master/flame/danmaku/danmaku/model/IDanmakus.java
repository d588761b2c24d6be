// Stands in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model): a collection of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    Collection<BaseDanmaku> getCollection();
}
