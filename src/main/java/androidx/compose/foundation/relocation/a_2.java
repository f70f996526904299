/*
 * Records the coordinates last passed to W and returns them from d2 only while their x() check
 * holds. f2 returns the requester read through q(z.a_2.a()) when present, and otherwise a fallback
 * made from this node by f_2.b.
 */
package androidx.compose.foundation.relocation;

import p0.q_2;

import ui.invalidation.h_2;

import r0.z_2;

import z.f_2;

public abstract class a_2 extends androidx.compose.ui.e_2.c_2 implements h_2, z_2, r0.h_2 {
    private q_2 o;

    private final z.b_2 n = f_2.b(this);

    private final z.b_2 e2() {
        return (z.b_2) q(z.a_2.a());
    }

    @Override
    public void W(q_2 coordinates) {
        this.o = coordinates;
    }

    protected final q_2 d2() {
        q_2 coordinates = this.o;
        // Returns null both before W has ever been called and when the stored coordinates fail
        // x(), so callers must handle null.
        if (coordinates == null || !coordinates.x()) {
            return null;
        }
        return coordinates;
    }

    protected final z.b_2 f2() {
        z.b_2 localRequester = e2();
        return localRequester == null ? this.n : localRequester;
    }
}
