/*
 * Declares six int constants holding resource ids of attribute entries, numbered consecutively
 * from 0x7f04032b to 0x7f040330 in name order.
 */
package com.google.ads.mediation.mintegral;

public final class R$attr {
  public static final int mbridge_click = 0x7f04032b;
  public static final int mbridge_data = 0x7f04032c;
  public static final int mbridge_effect = 0x7f04032d;
  public static final int mbridge_effect_strategy = 0x7f04032e;
  public static final int mbridge_report = 0x7f04032f;
  public static final int mbridge_strategy = 0x7f040330;
}
