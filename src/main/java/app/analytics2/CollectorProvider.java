/*
 * Supplies the collector list that Stats builds its singleton from.
 */
package app.analytics2;

import android.content.Context;

import java.util.List;

public interface CollectorProvider {
    List createCollectors(final Context context);
}
