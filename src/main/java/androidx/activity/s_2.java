/*
 * Declares a single method that takes two A_2 values, a window, a view and two contrast flags.
 */
package androidx.activity;

import android.view.View;
import android.view.Window;

interface s_2 {
    void a(A_2 statusBarStyle, A_2 navigationBarStyle, Window window, View view, boolean statusBarInContrast, boolean navigationBarInContrast);
}
