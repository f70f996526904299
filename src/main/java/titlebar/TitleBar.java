package titlebar;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar that takes a TitleBarConfig: colours, the back button and text actions on its right.
 * CustomTitleBar is one.
 */
public interface TitleBar {
    void setConfig(TitleBarConfig config);

    void setTitle(CharSequence title);

    /** A text action on the right of the bar. */
    class TitleBarAction extends titlebar.TitleBarConfig.TitleBarButton {
        public TitleBarAction(Context context, CharSequence text) {
            super(context, text);
        }
    }

    final class TitleBarConfig {
        /** How the bar looks. */
        public final titlebar.TitleBarConfig.TitleBarStyle style;
        /** The window's status bar colour, or null to leave it. */
        public final Integer statusBarColor;
        /** Whether a thin line is drawn under the bar. */
        public final boolean showDivider;

        /** Whether the status bar icons are dark, for a light bar. */
        public final boolean lightStatusBar;

        private TitleBarConfig(titlebar.TitleBarConfig.TitleBarStyle style, Integer statusBarColor, boolean lightStatusBar,
                               boolean showDivider) {
            this.style = style;
            this.statusBarColor = statusBarColor;
            this.lightStatusBar = lightStatusBar;
            this.showDivider = showDivider;
        }

        public static final class TitleBarConfigBuilder {
            private final titlebar.TitleBarConfig.TitleBarStyle.Builder builder =
                    new titlebar.TitleBarConfig.TitleBarStyle.Builder();
            private final List<TitleBarAction> actions = new ArrayList<>();
            private Integer secondaryColor;
            private Integer statusBarColor;
            private boolean lightStatusBar;
            private boolean showDivider;

            public TitleBarConfigBuilder setBackgroundColor(int color) {
                builder.setBackgroundColor(color);
                return this;
            }

            public TitleBarConfigBuilder setTitleColor(int color) {
                builder.setTitleColor(color);
                return this;
            }

            public TitleBarConfigBuilder titleColor(int color) {
                return setTitleColor(color);
            }

            public TitleBarConfigBuilder tintColor(int color) {
                return setTitleColor(color);
            }

            /** The back button, shown, calls listener. */
            public TitleBarConfigBuilder onNavigationClick(View.OnClickListener listener) {
                setShowBack(true);
                return setOnBackClickListener(listener);
            }

            public TitleBarConfigBuilder navigationIcon(int iconRes) {
                return setBackIcon(iconRes);
            }

            public TitleBarConfigBuilder showDivider(boolean show) {
                showDivider = show;
                return this;
            }

            public TitleBarConfigBuilder backgroundColor(int color) {
                return setBackgroundColor(color);
            }

            public TitleBarConfigBuilder onBackClick(View.OnClickListener listener) {
                return setOnBackClickListener(listener);
            }

            public TitleBarConfigBuilder backIcon(int iconRes) {
                return setBackIcon(iconRes);
            }

            public TitleBarConfigBuilder enableBack(boolean show) {
                return setShowBack(show);
            }

            /** The colour of the text actions. */
            public TitleBarConfigBuilder secondaryColor(int color) {
                secondaryColor = color;
                return this;
            }

            public TitleBarConfigBuilder setStatusBarColor(int color) {
                statusBarColor = color;
                return this;
            }

            public TitleBarConfigBuilder setOnBackClickListener(View.OnClickListener listener) {
                builder.setBackListener(listener);
                return this;
            }

            public TitleBarConfigBuilder setBackIcon(int iconRes) {
                builder.setBackIcon(iconRes);
                return this;
            }

            public TitleBarConfigBuilder setShowBack(boolean show) {
                builder.setShowBack(show);
                return this;
            }

            public TitleBarConfigBuilder setBackVisible(boolean visible) {
                return setShowBack(visible);
            }

            public TitleBarConfigBuilder backVisible(boolean visible) {
                return setShowBack(visible);
            }

            public TitleBarConfigBuilder addAction(TitleBarAction action) {
                actions.add(action);
                builder.addRightButton(action);
                return this;
            }

            /** An icon on the right of the bar. */
            public TitleBarConfigBuilder addIcon(titlebar.TitleBarConfig.TitleButton icon) {
                builder.addRightButton(icon);
                return this;
            }

            /** A light bar: the status bar icons turn dark. */
            public TitleBarConfigBuilder setLight(boolean light) {
                lightStatusBar = light;
                return this;
            }

            public TitleBarConfig build() {
                if (secondaryColor != null) {
                    for (TitleBarAction action : actions) {
                        action.setTextColor(secondaryColor);
                    }
                }
                return new TitleBarConfig(builder.build(), statusBarColor, lightStatusBar, showDivider);
            }
        }
    }
}
