/*
 * Holds an enabled flag and a value built once at construction from a pair of e_2.h() and true. V
 * returns that stored value only while the flag is set and returns i_2.a() otherwise. d2 changes
 * the flag without rebuilding the stored value.
 */
package androidx.compose.foundation.gestures;

import tuples.PairFactory;

import ui.invalidation.i_2;

final class a_2 extends androidx.compose.ui.e_2.c_2 implements q0.h_2 {
    private boolean n;

    private final q0.g_2 o;

    public a_2(boolean enabled) {
        this.n = enabled;
        this.o = i_2.b(PairFactory.of(e_2.h(), Boolean.TRUE));
    }

    @Override
    public q0.g_2 V() {
        return this.n ? this.o : i_2.a();
    }

    public final void d2(boolean enabled) {
        this.n = enabled;
    }
}
