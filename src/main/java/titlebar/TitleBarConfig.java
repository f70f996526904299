package titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * How a CustomTitleBar looks: colours, the back button and the buttons on its right.
 */
public final class TitleBarConfig {

    /** A button on the right of the title bar. */
    public abstract static class TitleButton {
        public abstract View getView();

        public abstract void setOnClickListener(View.OnClickListener listener);
    }

    /** A button showing an icon. */
    public static class IconButton extends TitleButton {
        private final ImageView view;

        public IconButton(Context context, int iconRes) {
            view = new ImageView(context);
            view.setImageResource(iconRes);
            int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }
    }

    /** An icon that opens a menu (the caller anchors its popup on getView()). */
    public static class IconMenu extends IconButton {
        public IconMenu(Context context, int iconRes) {
            super(context, iconRes);
        }
    }

    /** A button showing text. */
    public static class TitleBarButton extends TitleButton {
        private final TextView textView;

        public TitleBarButton(Context context, CharSequence text) {
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(16);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, 0, pad, 0);
            textView.setGravity(android.view.Gravity.CENTER);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        @Override
        public View getView() {
            return textView;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            textView.setOnClickListener(listener);
        }
    }

    public static final class TitleBarStyle {
        public final Integer backgroundColor;
        public final Integer titleColor;
        public final View.OnClickListener backListener;
        public final int backIcon;
        public final boolean showBack;
        public final List<TitleButton> buttons;

        private TitleBarStyle(Builder b) {
            backgroundColor = b.backgroundColor;
            titleColor = b.titleColor;
            backListener = b.backListener;
            backIcon = b.backIcon;
            showBack = b.showBack;
            buttons = new ArrayList<>(b.buttons);
        }

        public static final class Builder {
            private Integer backgroundColor;
            private Integer titleColor;
            private View.OnClickListener backListener;
            private int backIcon;
            private boolean showBack;
            private final List<TitleButton> buttons = new ArrayList<>();

            public Builder setBackgroundColor(int color) {
                backgroundColor = color;
                return this;
            }

            public Builder setTitleColor(int color) {
                titleColor = color;
                return this;
            }

            public Builder setBackListener(View.OnClickListener listener) {
                backListener = listener;
                return this;
            }

            public Builder setOnBackClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public Builder setBackClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public Builder setLeftClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public Builder setLeftIcon(int iconRes) {
                return setBackIcon(iconRes);
            }

            public Builder setLeftVisible(boolean visible) {
                return setShowBack(visible);
            }

            /** CustomTitleBar always shows its title; setTitle fills it. */
            public Builder setTitleVisible(boolean visible) {
                return this;
            }

            public Builder setBackIcon(int iconRes) {
                backIcon = iconRes;
                return this;
            }

            public Builder setShowBack(boolean show) {
                showBack = show;
                return this;
            }

            public Builder setBackVisible(boolean visible) {
                return setShowBack(visible);
            }

            public Builder addRightButton(TitleButton button) {
                buttons.add(button);
                return this;
            }

            public Builder addButton(TitleButton button) {
                return addRightButton(button);
            }

            public Builder setMenu(TitleButton menu) {
                return addRightButton(menu);
            }

            public TitleBarStyle build() {
                return new TitleBarStyle(this);
            }
        }
    }
}
