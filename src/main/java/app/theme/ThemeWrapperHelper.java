/*
 * Wraps a view's context in a ContextThemeWrapper for the materialThemeOverlay style, which is
 * read from the view's attributes or its default style. The view's own theme attribute is then
 * layered on top. wrapWithStyle drives this: it calls readStyleResource for the overlay and
 * readThemeOverlay for the theme, and it returns the context unchanged when no overlay is set.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeWrapperHelper {
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            R.attr.theme
    };

    /** Attribute to look up for custom theme. */
    private static final int[] STYLE_ATTRS = {
            R.attr.materialThemeOverlay
    };

    private static int readThemeOverlay(
            final Context context, final AttributeSet attrs) {
        // Index 0 is android:theme and index 1 is the Material library's theme attribute, so
        // android:theme wins when both are set, and 0 means neither is set.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, THEME_ATTRS);
        final int theme = a.getResourceId(0, 0);
        final int cutoutTheme = a.getResourceId(1, 0);
        a.recycle();
        if (theme != 0) {
            return theme;
        }
        return cutoutTheme;
    }

    private static int readStyleResource(final Context context,
                                         final AttributeSet attrs,
                                         final int defStyleAttr,
                                         final int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        final int style = a.getResourceId(0, 0);
        a.recycle();
        return style;
    }

    public static Context wrapWithStyle(final Context context,
                                        final AttributeSet attrs,
                                        final int defStyleAttr,
                                        final int defStyleRes) {
        final int customStyle = readStyleResource(
                context, attrs, defStyleAttr, defStyleRes);
        // Already wrapped with the same style: nothing to do.
        final boolean hasCustomStyle = (context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == customStyle;
        if (customStyle != 0 && !hasCustomStyle) {
            final ContextThemeWrapper customContext = new ContextThemeWrapper(context, customStyle);
            final int overlayTheme = readThemeOverlay(
                    context, attrs);
            if (overlayTheme != 0) {
                // Applied with force=true, so the view's theme overrides values from the overlay.
                // The theme is read from the incoming context, not from the wrapper.
                customContext.getTheme().applyStyle(overlayTheme, true);
            }
            return customContext;
        }
        return context;
    }
}
