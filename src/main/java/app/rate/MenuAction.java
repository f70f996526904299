/*
 * Enumerates menu actions, each carrying a lowercase string from getValue, with a private Kotlin
 * EnumEntries list of the constants in declaration order.
 */
package app.rate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MenuAction {
  SETTINGS("settings"),
  DETAIL("detail"),
  DOWNLOAD("download"),
  SHARE("share"),
  QUIT("quit");

  private final String value;
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  MenuAction(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }
}
