/*
 * Lists three rate-flow outcomes as enum constants, with a private Kotlin EnumEntries view.
 */
package app.rate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RateEvent {
  MARKET_JUMP_COMPLETED,
  IN_APP_FLOW_REQUESTED,
  RETRYABLE_FAILURE;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
