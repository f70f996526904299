/*
 * Holds sixty int constants, each the Android resource id of one color entry, for code that looks
 * up a color by id. Every value shares the upper half 0x7f06, and the lower half rises by one per
 * field in name order, from 0x01db to 0x0216. As static final ints they are compile-time
 * constants, so a class that reads a field keeps the number it was compiled with.
 */
package com.google.ads.mediation.mintegral;

/**
 * Final and holding only static constants, so callers read the fields directly rather than through
 * an instance.
 */
public final class R$color {
  /**
   * In the standard Android id layout, 0x7f0601db splits into package byte 0x7f, type byte 0x06
   * and entry 0x01db, which is 475 in decimal.
   */
  public static final int mbridge_black = 0x7f0601db;
  public static final int mbridge_black_66 = 0x7f0601dc;
  public static final int mbridge_black_alpha_50 = 0x7f0601dd;
  public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f0601de;
  public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f0601df;
  public static final int mbridge_color_999999 = 0x7f0601e0;
  /**
   * These two names differ only by a trailing 1 and get ids one apart, 0x01e1 and 0x01e2, so a
   * slip between them still compiles and silently selects the other entry.
   */
  public static final int mbridge_color_cc000000 = 0x7f0601e1;
  public static final int mbridge_color_cc0000001 = 0x7f0601e2;
  public static final int mbridge_common_white = 0x7f0601e3;
  /**
   * The cpb entries run 0x01e4 to 0x01eb only because their names sort together; a new name
   * sorting among them would shift every later id, so refer to the field and never to its number.
   */
  public static final int mbridge_cpb_blue = 0x7f0601e4;
  public static final int mbridge_cpb_blue_dark = 0x7f0601e5;
  public static final int mbridge_cpb_green = 0x7f0601e6;
  public static final int mbridge_cpb_green_dark = 0x7f0601e7;
  public static final int mbridge_cpb_grey = 0x7f0601e8;
  public static final int mbridge_cpb_red = 0x7f0601e9;
  public static final int mbridge_cpb_red_dark = 0x7f0601ea;
  public static final int mbridge_cpb_white = 0x7f0601eb;
  public static final int mbridge_dd_grey = 0x7f0601ec;
  public static final int mbridge_ee_grey = 0x7f0601ed;
  public static final int mbridge_interstitial_black = 0x7f0601ee;
  public static final int mbridge_interstitial_white = 0x7f0601ef;
  public static final int mbridge_more_offer_list_bg = 0x7f0601f0;
  public static final int mbridge_nativex_cta_txt_nor = 0x7f0601f1;
  public static final int mbridge_nativex_cta_txt_pre = 0x7f0601f2;
  public static final int mbridge_nativex_land_cta_bg_nor = 0x7f0601f3;
  public static final int mbridge_nativex_por_cta_bg_nor = 0x7f0601f4;
  public static final int mbridge_nativex_por_cta_bg_pre = 0x7f0601f5;
  public static final int mbridge_nativex_sound_bg = 0x7f0601f6;
  public static final int mbridge_purple_200 = 0x7f0601f7;
  public static final int mbridge_purple_500 = 0x7f0601f8;
  public static final int mbridge_purple_700 = 0x7f0601f9;
  public static final int mbridge_reward_black = 0x7f0601fa;
  public static final int mbridge_reward_cta_bg = 0x7f0601fb;
  public static final int mbridge_reward_desc_textcolor = 0x7f0601fc;
  public static final int mbridge_reward_endcard_hor_bg = 0x7f0601fd;
  public static final int mbridge_reward_endcard_land_bg = 0x7f0601fe;
  public static final int mbridge_reward_endcard_line_bg = 0x7f0601ff;
  public static final int mbridge_reward_endcard_vast_bg = 0x7f060200;
  public static final int mbridge_reward_kiloo_background = 0x7f060201;
  public static final int mbridge_reward_layer_text_bg = 0x7f060202;
  public static final int mbridge_reward_minicard_bg = 0x7f060203;
  /**
   * The base name and its 1 and 2 variants take three neighbouring ids, 0x0204 to 0x0206, purely
   * from name order.
   */
  public static final int mbridge_reward_six_black_transparent = 0x7f060204;
  public static final int mbridge_reward_six_black_transparent1 = 0x7f060205;
  public static final int mbridge_reward_six_black_transparent2 = 0x7f060206;
  public static final int mbridge_reward_title_textcolor = 0x7f060207;
  public static final int mbridge_reward_white = 0x7f060208;
  public static final int mbridge_splash_count_time_skip_text_color = 0x7f060209;
  public static final int mbridge_teal_200 = 0x7f06020a;
  public static final int mbridge_teal_700 = 0x7f06020b;
  public static final int mbridge_video_common_alertview_bg = 0x7f06020c;
  /**
   * Each alertview button color comes as a _default and _pressed pair one id apart, with _default
   * first because d sorts before p.
   */
  public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f06020d;
  public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f06020e;
  public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f06020f;
  public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f060210;
  public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f060211;
  public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f060212;
  public static final int mbridge_video_common_alertview_content_textcolor = 0x7f060213;
  public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f060214;
  public static final int mbridge_video_common_alertview_title_textcolor = 0x7f060215;
  /**
   * Last entry of the range, 0x216 - 0x1db = 59 above mbridge_black, matching sixty fields.
   */
  public static final int mbridge_white = 0x7f060216;
}
