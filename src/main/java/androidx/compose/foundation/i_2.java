/*
 * F0 sets focus property h to false when j0.a_2.f finds the value from d2 equal to j0.a_2.b.b(),
 * and to true otherwise. d2 reads that value through r0.i_2.a with r0_2.i().
 */
package androidx.compose.foundation;

import androidx.compose.ui.platform.r0_2;

final class i_2 extends androidx.compose.ui.e_2.c_2 implements r0.h_2, a0.g_2 {
    public i_2() {}

    private final j0.b_2 d2() {
        return (j0.b_2) r0.i_2.a(this, r0_2.i());
    }

    @Override
    public void F0(androidx.compose.ui.focus.f_2 focusProperties) {
        focusProperties.h(!j0.a_2.f(d2().a(), j0.a_2.b.b()));
    }
}
