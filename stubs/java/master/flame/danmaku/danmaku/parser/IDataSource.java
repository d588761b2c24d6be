// Stands in for DanmakuFlameMaster's IDataSource (master.flame.danmaku.danmaku.parser): the loaded data a parser reads.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
