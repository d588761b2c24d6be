// Stands in for DanmakuFlameMaster's IllegalDataException (master.flame.danmaku.danmaku.loader): data that cannot be loaded.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
