/*
 * Declares eleven int constants, the resource ids of dimension entries, running consecutively from
 * 0x7f0701fe to 0x7f070208 in name order.
 */
package com.google.ads.mediation.mintegral;

public final class R$dimen {
  public static final int mbridge_video_common_alertview_bg_padding = 0x7f0701fe;
  public static final int mbridge_video_common_alertview_button_height = 0x7f0701ff;
  public static final int mbridge_video_common_alertview_button_margintop = 0x7f070200;
  public static final int mbridge_video_common_alertview_button_radius = 0x7f070201;
  public static final int mbridge_video_common_alertview_button_textsize = 0x7f070202;
  public static final int mbridge_video_common_alertview_button_width = 0x7f070203;
  public static final int mbridge_video_common_alertview_content_margintop = 0x7f070204;
  public static final int mbridge_video_common_alertview_content_size = 0x7f070205;
  /**
   * maxwidth sorts before minwidth, so they get 0x0206 and 0x0207; id order follows the names,
   * never the sizes.
   */
  public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f070206;
  public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f070207;
  public static final int mbridge_video_common_alertview_title_size = 0x7f070208;
}
