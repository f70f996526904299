/*
 * Process-wide holder for the exit-dialog mode. The mode is computed once, on the first getMode
 * call, from ConfigLoader's main-quit setting: 0 gives SEARCH, and any other value gives MAKE.
 */
package app.tools;

import app.config2.ConfigLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ModeHolder {

    public static final ModeHolder INSTANCE = new ModeHolder();

    // 按配置懒加载的退出弹窗模式
    private static final Lazy mode = LazyKt.lazy(() -> defaultMode());

    private static final Mode defaultMode() {
        if (ConfigLoader.getInstance().getMainQuitConfig() == 0) {
            return Mode.SEARCH;
        } else {
            return Mode.MAKE;
        }
    }

    public final Mode getMode() {
        return (Mode) mode.getValue();
    }

    private ModeHolder() {
    }

    public enum Mode {
        SEARCH, MAKE;
    }

}
