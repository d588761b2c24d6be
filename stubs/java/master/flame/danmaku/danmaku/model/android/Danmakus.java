// Stands in for DanmakuFlameMaster's Danmakus (master.flame.danmaku.danmaku.model.android): danmakus kept in time order;
// equal times keep the order they were added in.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    public void setItems(Collection<BaseDanmaku> danmakus) {
        items.clear();
        for (BaseDanmaku item : danmakus) {
            addItem(item);
        }
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
