/*
 * a returns a new b_2 typed as z.c_2, and b appends a BringIntoViewRequesterElement wrapping the
 * given requester to a modifier.
 */
package androidx.compose.foundation.relocation;

public abstract class c_2 {

    public static final z.c_2 a() {
        return new b_2();
    }

    public static final androidx.compose.ui.e_2 b(androidx.compose.ui.e_2 modifier, z.c_2 requester) {
        return modifier.g(new BringIntoViewRequesterElement(requester));
    }
}
