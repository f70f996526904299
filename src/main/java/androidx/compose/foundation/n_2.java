/*
 * Appends a HoverableElement for the given source only when enabled is true, and appends e_2.a_5
 * otherwise.
 */
package androidx.compose.foundation;

public abstract class n_2 {
    public static final androidx.compose.ui.e_2 a(androidx.compose.ui.e_2 modifier, t.m_2 source, boolean enabled) {
        return modifier.g(enabled ? new HoverableElement(source) : androidx.compose.ui.e_2.a_5);
    }
}
