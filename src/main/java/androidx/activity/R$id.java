/*
 * Holds two integer resource identifiers, each assigned once in a static initializer.
 */
package androidx.activity;

public final class R$id {
    public static final int a;
    public static final int b;

    static {
        a = 2131363530;
        b = 2131364152;
    }
}
