/*
 * Two-constant enum that also keeps a Kotlin entries list built from values().
 */
package search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SuggestMode {
    WITH_SUGGEST,

    NO_SUGGEST;

    private static final EnumEntries<SuggestMode> entries = EnumEntriesKt.enumEntries(values());
}
