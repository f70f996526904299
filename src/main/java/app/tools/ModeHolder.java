package app.tools;

import app.config2.ConfigLoader;

import Wf.m_2;
import Wf.n_2;

public final class ModeHolder {

    public static final ModeHolder INSTANCE = new ModeHolder();

    // 按配置懒加载的退出弹窗模式
    private static final m_2 mode = n_2.b(() -> defaultMode());

    /**
     * A config value of 0 selects SEARCH; any other value selects MAKE.
     */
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
