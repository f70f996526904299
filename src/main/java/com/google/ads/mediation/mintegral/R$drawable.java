/*
 * Holds 154 int constants, each the Android resource id of one drawable entry, for code that loads
 * images and shapes by id. All values share the upper half 0x7f08, and the lower half rises by one
 * per field in name order from 0x044e to 0x04e7, so the last value sits 153 above the first. Each
 * is a compile-time constant, so a class reading a field keeps the number it was built with.
 */
package com.google.ads.mediation.mintegral;

/**
 * Final and holding only static constants, so callers read the fields directly rather than through
 * an instance.
 */
public final class R$drawable {
  /**
   * Worked split: 0x7f08044e is package byte 0x7f, type byte 0x08 and entry 0x044e, which is 1102
   * in decimal.
   */
  public static final int mbridge_arrow_down_white = 0x7f08044e;
  public static final int mbridge_arrow_down_white_blackbg = 0x7f08044f;
  public static final int mbridge_arrow_up_black = 0x7f080450;
  public static final int mbridge_arrow_up_white = 0x7f080451;
  public static final int mbridge_banner_close = 0x7f080452;
  public static final int mbridge_bottom_media_control = 0x7f080453;
  public static final int mbridge_cm_alertview_bg = 0x7f080454;
  /**
   * The cancel base name and its _nor and _pressed variants take three neighbouring ids, 0x0455 to
   * 0x0457, only because a shorter prefix sorts first and the suffixes follow in order.
   */
  public static final int mbridge_cm_alertview_cancel_bg = 0x7f080455;
  public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f080456;
  public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f080457;
  public static final int mbridge_cm_alertview_confirm_bg = 0x7f080458;
  public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f080459;
  public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f08045a;
  /**
   * The backward, exits, forward and refresh groups each pair a base entry with suffixed variants;
   * a new name sorting between them would renumber every later field, so code must use the field,
   * never a literal id.
   */
  public static final int mbridge_cm_backward = 0x7f08045b;
  public static final int mbridge_cm_backward_disabled = 0x7f08045c;
  public static final int mbridge_cm_backward_nor = 0x7f08045d;
  public static final int mbridge_cm_backward_selected = 0x7f08045e;
  public static final int mbridge_cm_browser = 0x7f08045f;
  public static final int mbridge_cm_btn_shake = 0x7f080460;
  public static final int mbridge_cm_circle_50black = 0x7f080461;
  public static final int mbridge_cm_end_animation = 0x7f080462;
  public static final int mbridge_cm_exits = 0x7f080463;
  public static final int mbridge_cm_exits_nor = 0x7f080464;
  public static final int mbridge_cm_exits_selected = 0x7f080465;
  /**
   * The feedback entries fill 0x0466 to 0x046b, with the choice base name ahead of its _nor and
   * _pressed variants.
   */
  public static final int mbridge_cm_feedback_btn_bg = 0x7f080466;
  public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f080467;
  public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f080468;
  public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f080469;
  public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f08046a;
  public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f08046b;
  public static final int mbridge_cm_forward = 0x7f08046c;
  public static final int mbridge_cm_forward_disabled = 0x7f08046d;
  public static final int mbridge_cm_forward_nor = 0x7f08046e;
  public static final int mbridge_cm_forward_selected = 0x7f08046f;
  public static final int mbridge_cm_head = 0x7f080470;
  public static final int mbridge_cm_highlight = 0x7f080471;
  public static final int mbridge_cm_progress = 0x7f080472;
  public static final int mbridge_cm_progress_drawable = 0x7f080473;
  public static final int mbridge_cm_progress_icon = 0x7f080474;
  public static final int mbridge_cm_refresh = 0x7f080475;
  public static final int mbridge_cm_refresh_nor = 0x7f080476;
  public static final int mbridge_cm_refresh_selected = 0x7f080477;
  public static final int mbridge_cm_tail = 0x7f080478;
  /**
   * These two differ only in the _nor and _sel suffix and are one id apart; using one for the
   * other compiles and shows the other image.
   */
  public static final int mbridge_demo_star_nor = 0x7f080479;
  public static final int mbridge_demo_star_sel = 0x7f08047a;
  public static final int mbridge_finger_media_control = 0x7f08047b;
  public static final int mbridge_icon_click_circle = 0x7f08047c;
  public static final int mbridge_icon_click_hand = 0x7f08047d;
  public static final int mbridge_icon_play_bg = 0x7f08047e;
  public static final int mbridge_interstitial_close = 0x7f08047f;
  public static final int mbridge_interstitial_over = 0x7f080480;
  /**
   * native_advanced and native_bg sort before every nativex name because an underscore precedes x,
   * so they take 0x0481 and 0x0482 ahead of nativex_close at 0x0483.
   */
  public static final int mbridge_native_advanced_close_icon = 0x7f080481;
  public static final int mbridge_native_bg_loading_camera = 0x7f080482;
  public static final int mbridge_nativex_close = 0x7f080483;
  public static final int mbridge_nativex_cta_land_nor = 0x7f080484;
  public static final int mbridge_nativex_cta_land_pre = 0x7f080485;
  public static final int mbridge_nativex_cta_por_nor = 0x7f080486;
  public static final int mbridge_nativex_cta_por_pre = 0x7f080487;
  /**
   * The two close names differ only mid-name, and the spelling protial is part of the field name,
   * so callers must use it exactly as written here.
   */
  public static final int mbridge_nativex_full_land_close = 0x7f080488;
  public static final int mbridge_nativex_full_protial_close = 0x7f080489;
  public static final int mbridge_nativex_fullview_background = 0x7f08048a;
  public static final int mbridge_nativex_pause = 0x7f08048b;
  public static final int mbridge_nativex_play = 0x7f08048c;
  public static final int mbridge_nativex_play_bg = 0x7f08048d;
  public static final int mbridge_nativex_play_progress = 0x7f08048e;
  /**
   * The eight numbered sound entries hold consecutive ids 0x048f to 0x0496, so sound1 plus 7
   * equals sound8 today; nothing here keeps that spacing, and a sound10 would sort between sound1
   * and sound2.
   */
  public static final int mbridge_nativex_sound1 = 0x7f08048f;
  public static final int mbridge_nativex_sound2 = 0x7f080490;
  public static final int mbridge_nativex_sound3 = 0x7f080491;
  public static final int mbridge_nativex_sound4 = 0x7f080492;
  public static final int mbridge_nativex_sound5 = 0x7f080493;
  public static final int mbridge_nativex_sound6 = 0x7f080494;
  public static final int mbridge_nativex_sound7 = 0x7f080495;
  public static final int mbridge_nativex_sound8 = 0x7f080496;
  public static final int mbridge_nativex_sound_animation = 0x7f080497;
  public static final int mbridge_nativex_sound_bg = 0x7f080498;
  public static final int mbridge_nativex_sound_close = 0x7f080499;
  public static final int mbridge_nativex_sound_open = 0x7f08049a;
  public static final int mbridge_order_layout_list_bg = 0x7f08049b;
  /**
   * The reward group spans 0x049c to 0x04cb, 48 consecutive ids in name order.
   */
  public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f08049c;
  public static final int mbridge_reward_close = 0x7f08049d;
  public static final int mbridge_reward_close_ec = 0x7f08049e;
  public static final int mbridge_reward_end_card_shape_bg = 0x7f08049f;
  public static final int mbridge_reward_end_close_shape_oval = 0x7f0804a0;
  public static final int mbridge_reward_end_land_shape = 0x7f0804a1;
  public static final int mbridge_reward_end_pager_logo = 0x7f0804a2;
  public static final int mbridge_reward_end_shape_oval = 0x7f0804a3;
  public static final int mbridge_reward_flag_cn = 0x7f0804a4;
  public static final int mbridge_reward_flag_en = 0x7f0804a5;
  public static final int mbridge_reward_more_offer_default_bg = 0x7f0804a6;
  public static final int mbridge_reward_notice = 0x7f0804a7;
  public static final int mbridge_reward_popview_close = 0x7f0804a8;
  public static final int mbridge_reward_shape_choice = 0x7f0804a9;
  public static final int mbridge_reward_shape_choice_rl = 0x7f0804aa;
  public static final int mbridge_reward_shape_end_pager = 0x7f0804ab;
  public static final int mbridge_reward_shape_mf_selector = 0x7f0804ac;
  public static final int mbridge_reward_shape_mof_like_normal = 0x7f0804ad;
  public static final int mbridge_reward_shape_mof_like_pressed = 0x7f0804ae;
  public static final int mbridge_reward_shape_order = 0x7f0804af;
  public static final int mbridge_reward_shape_order_history = 0x7f0804b0;
  public static final int mbridge_reward_shape_progress = 0x7f0804b1;
  public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f0804b2;
  public static final int mbridge_reward_sound_close = 0x7f0804b3;
  public static final int mbridge_reward_sound_open = 0x7f0804b4;
  /**
   * The language titles come in _land and _por pairs, the _land id one below its partner, e.g.
   * en_land 0x04b7 and en_por 0x04b8; the two zh entries that follow have no such pair.
   */
  public static final int mbridge_reward_two_title_arabia_land = 0x7f0804b5;
  public static final int mbridge_reward_two_title_arabia_por = 0x7f0804b6;
  public static final int mbridge_reward_two_title_en_land = 0x7f0804b7;
  public static final int mbridge_reward_two_title_en_por = 0x7f0804b8;
  public static final int mbridge_reward_two_title_france_land = 0x7f0804b9;
  public static final int mbridge_reward_two_title_france_por = 0x7f0804ba;
  public static final int mbridge_reward_two_title_germany_land = 0x7f0804bb;
  public static final int mbridge_reward_two_title_germany_por = 0x7f0804bc;
  public static final int mbridge_reward_two_title_japan_land = 0x7f0804bd;
  public static final int mbridge_reward_two_title_japan_por = 0x7f0804be;
  public static final int mbridge_reward_two_title_korea_land = 0x7f0804bf;
  public static final int mbridge_reward_two_title_korea_por = 0x7f0804c0;
  public static final int mbridge_reward_two_title_russian_land = 0x7f0804c1;
  public static final int mbridge_reward_two_title_russian_por = 0x7f0804c2;
  public static final int mbridge_reward_two_title_zh = 0x7f0804c3;
  public static final int mbridge_reward_two_title_zh_trad = 0x7f0804c4;
  public static final int mbridge_reward_user = 0x7f0804c5;
  public static final int mbridge_reward_vast_end_close = 0x7f0804c6;
  public static final int mbridge_reward_vast_end_ok = 0x7f0804c7;
  public static final int mbridge_reward_video_icon = 0x7f0804c8;
  public static final int mbridge_reward_video_progress_bg = 0x7f0804c9;
  public static final int mbridge_reward_video_progressbar_bg = 0x7f0804ca;
  public static final int mbridge_reward_video_time_count_num_bg = 0x7f0804cb;
  public static final int mbridge_shape_btn = 0x7f0804cc;
  public static final int mbridge_shape_corners_bg = 0x7f0804cd;
  public static final int mbridge_shape_line = 0x7f0804ce;
  public static final int mbridge_shape_splash_circle_14 = 0x7f0804cf;
  public static final int mbridge_shape_splash_corners_14 = 0x7f0804d0;
  public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f0804d1;
  public static final int mbridge_slide_hand = 0x7f0804d2;
  public static final int mbridge_slide_rightarrow = 0x7f0804d3;
  /**
   * The _en and _zh corner entries, like pop_ad and pop_ad_en below, are separate ids; nothing in
   * this class chooses between them.
   */
  public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f0804d4;
  public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f0804d5;
  public static final int mbridge_splash_btn_arrow_right = 0x7f0804d6;
  public static final int mbridge_splash_btn_circle = 0x7f0804d7;
  public static final int mbridge_splash_btn_finger = 0x7f0804d8;
  public static final int mbridge_splash_btn_go = 0x7f0804d9;
  public static final int mbridge_splash_btn_light = 0x7f0804da;
  /**
   * The _55 suffix is only part of the name, not a value this class applies; the two gray entries
   * are simply one id apart.
   */
  public static final int mbridge_splash_button_bg_gray = 0x7f0804db;
  public static final int mbridge_splash_button_bg_gray_55 = 0x7f0804dc;
  public static final int mbridge_splash_button_bg_green = 0x7f0804dd;
  public static final int mbridge_splash_close_bg = 0x7f0804de;
  public static final int mbridge_splash_m_circle = 0x7f0804df;
  public static final int mbridge_splash_notice = 0x7f0804e0;
  public static final int mbridge_splash_pop_ad = 0x7f0804e1;
  public static final int mbridge_splash_pop_ad_en = 0x7f0804e2;
  public static final int mbridge_splash_popview_close = 0x7f0804e3;
  public static final int mbridge_splash_popview_default = 0x7f0804e4;
  /**
   * The final three entries close the range; mbridge_video_common_half_star at 0x7f0804e7 is the
   * highest id, 0x99 or 153 above mbridge_arrow_down_white.
   */
  public static final int mbridge_video_common_full_star = 0x7f0804e5;
  public static final int mbridge_video_common_full_while_star = 0x7f0804e6;
  public static final int mbridge_video_common_half_star = 0x7f0804e7;
}
