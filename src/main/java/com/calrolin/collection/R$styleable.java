/*
 * Holds fixed groups of integer ids as public static final int arrays; the class declares only
 * static fields and no methods, so callers pick an array by field name and read an id by its
 * position. Every non-empty array lists its ids in ascending order. The values fall into two
 * bands, one from 16842752 up and one from 2130968577 up, and arrays that mix them put the lower
 * band first. Many arrays are empty, several ids recur across arrays, and a few arrays have
 * identical contents, yet each initializer builds its own array object.
 */
package com.calrolin.collection;

/**
 * The class is final, so it cannot be subclassed. No constructor is declared, so the implicit
 * public one exists, but an instance would carry no state because every field is static.
 */
public final class R$styleable {

  /**
   * Six ids in ascending order. Final fixes only the reference: any code can still overwrite an
   * element, and every reader of this field would see the change. An id's index is its position,
   * so inserting a value shifts the index of every later element.
   */
  public static final int[] attrIdsA = new int[] {
    2130969170,
    2130969174,
    2130969381,
    2130969386,
    2130969401,
    2130969405
  };

  /**
   * This array is empty, with length 0. A loop over it runs zero times and reading index 0 throws
   * ArrayIndexOutOfBoundsException. It is a separate object from the other empty arrays, so
   * attrIdsB == attrIdsE is false even though their contents match.
   */
  public static final int[] attrIdsB = new int[] {};

  /**
   * This single id, 16842931, also appears first in attrIdsUpperZ and attrIdsUpperD0. It sits at
   * index 0 in all three arrays, but shared ids do not keep one index across arrays in general.
   */
  public static final int[] attrIdsC = new int[] {
    16842931
  };

  /**
   * 16843071 recurs in attrIdsUpperT and attrIdsUpperW1, so the same value is reachable through
   * three different fields.
   */
  public static final int[] attrIdsD = new int[] {
    16843071
  };

  public static final int[] attrIdsE = new int[] {};

  /**
   * All six ids come from the upper band and are ascending, from 2130968661 to 2130969857.
   */
  public static final int[] attrIdsF = new int[] {
    2130968661,
    2130968669,
    2130968845,
    2130969130,
    2130969727,
    2130969857
  };

  public static final int[] attrIdsG = new int[] {
    2130969045,
    2130969177
  };

  public static final int[] attrIdsH = new int[] {};

  /**
   * The contents match attrIdsUpperF1 element for element. Arrays.equals on the two returns true,
   * but they are distinct objects, so writing into one leaves the other unchanged.
   */
  public static final int[] attrIdsI = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * 16843161 sits at index 1 here but at index 0 in attrIdsK and attrIdsUpperG1. A reader must use
   * the index that belongs to the array it holds.
   */
  public static final int[] attrIdsJ = new int[] {
    16842960,
    16843161
  };

  /**
   * The single lower-band value 16843161 leads, followed by three consecutive ids from 16843849 to
   * 16843851.
   */
  public static final int[] attrIdsK = new int[] {
    16843161,
    16843849,
    16843850,
    16843851
  };

  public static final int[] attrIdsL = new int[] {};

  public static final int[] attrIdsM = new int[] {
    2130969709,
    2130969710,
    2130969712,
    2130969713
  };

  public static final int[] attrIdsN = new int[] {
    2130969293,
    2130969294
  };

  public static final int[] attrIdsO = new int[] {};

  /**
   * This array mixes bands. 16843033 is below 2130969677, so ascending order puts it at index 0,
   * and the three upper-band ids fill indexes 1 to 3.
   */
  public static final int[] attrIdsP = new int[] {
    16843033,
    2130969677,
    2130969843,
    2130969844
  };

  public static final int[] attrIdsQ = new int[] {
    16843074,
    2130969839,
    2130969840,
    2130969841
  };

  /**
   * Seven lower-band ids. 16843117 to 16843120 form a consecutive run at indexes 1 to 4.
   */
  public static final int[] attrIdsR = new int[] {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };

  public static final int[] attrIdsS = new int[] {};

  public static final int[] attrIdsT = new int[] {};

  public static final int[] attrIdsU = new int[] {
    2130968662,
    2130968674,
    2130968676,
    2130969147,
    2130969380,
    2130969464,
    2130969924
  };

  public static final int[] attrIdsV = new int[] {};

  public static final int[] attrIdsW = new int[] {};

  /**
   * 16843087 leads here and in attrIdsZ, and it also appears in attrIdsY, attrIdsUpperM1 and
   * attrIdsUpperW1.
   */
  public static final int[] attrIdsX = new int[] {
    16843087,
    2130968689,
    2130968690,
    2130968691
  };

  /**
   * In attrIdsY, 16843087 is at index 3, after three smaller lower-band ids, not at index 0 as in
   * attrIdsX.
   */
  public static final int[] attrIdsY = new int[] {
    16842766,
    16842901,
    16842927,
    16843087,
    16843088,
    2130968692,
    2130968693
  };

  /**
   * After 16843087 comes the consecutive run 2130968729 to 2130968733 at indexes 1 to 5.
   */
  public static final int[] attrIdsZ = new int[] {
    16843087,
    2130968729,
    2130968730,
    2130968731,
    2130968732,
    2130968733
  };

  public static final int[] attrIdsUpperA = new int[] {};

  public static final int[] attrIdsUpperB = new int[] {
    2130969184
  };

  public static final int[] attrIdsUpperC = new int[] {};

  public static final int[] attrIdsUpperD = new int[] {
    2130968636
  };

  public static final int[] attrIdsUpperE = new int[] {
    2130969545,
    2130969636
  };

  public static final int[] attrIdsUpperF = new int[] {};

  /**
   * Ten consecutive ids, so index i holds 2130968770 + i; for example, index 3 holds 2130968773.
   */
  public static final int[] attrIdsUpperG = new int[] {
    2130968770,
    2130968771,
    2130968772,
    2130968773,
    2130968774,
    2130968775,
    2130968776,
    2130968777,
    2130968778,
    2130968779
  };

  public static final int[] attrIdsUpperH = new int[] {
    16843016,
    2130968781,
    2130968782,
    2130968783
  };

  public static final int[] attrIdsUpperI = new int[] {};

  public static final int[] attrIdsUpperJ = new int[] {
    2130968786,
    2130968805,
    2130968806,
    2130968807,
    2130969623,
    2130969656,
    2130969657
  };

  public static final int[] attrIdsUpperK = new int[] {
    2130968934,
    2130968935,
    2130968936,
    2130968937,
    2130968938,
    2130968939,
    2130968940,
    2130968941
  };

  public static final int[] attrIdsUpperL = new int[] {
    2130969171,
    2130969173,
    2130969175
  };

  public static final int[] attrIdsUpperM = new int[] {
    2130968834,
    2130968837
  };

  public static final int[] attrIdsUpperN = new int[] {
    2130968835,
    2130969372,
    2130969624
  };

  public static final int[] attrIdsUpperO = new int[] {};

  public static final int[] attrIdsUpperP = new int[] {
    2130969223,
    2130969224
  };

  public static final int[] attrIdsUpperQ = new int[] {
    16843173,
    16843551,
    16844359,
    2130968637,
    2130969209
  };

  public static final int[] attrIdsUpperR = new int[] {
    16843015,
    2130968753,
    2130968760,
    2130968761
  };

  public static final int[] attrIdsUpperS = new int[] {};

  /**
   * The largest array, with 114 ids. The 25 lower-band ids fill indexes 0 to 24, and the upper
   * band starts at index 25 with 2130968679. Gaps in the runs, such as the missing 2130969102 and
   * 2130969271, mean an index cannot be computed from a base value.
   */
  public static final int[] attrIdsUpperT = new int[] {
    16842948,
    16842965,
    16842966,
    16842967,
    16842968,
    16842969,
    16842972,
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843699,
    16843700,
    16843701,
    16843702,
    16843840,
    16844091,
    16844092,
    2130968679,
    2130968680,
    2130968681,
    2130968780,
    2130968826,
    2130968827,
    2130968828,
    2130968829,
    2130968830,
    2130968890,
    2130968893,
    2130968894,
    2130969089,
    2130969090,
    2130969091,
    2130969092,
    2130969093,
    2130969094,
    2130969095,
    2130969096,
    2130969097,
    2130969098,
    2130969099,
    2130969100,
    2130969101,
    2130969103,
    2130969104,
    2130969105,
    2130969106,
    2130969107,
    2130969216,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969264,
    2130969265,
    2130969266,
    2130969267,
    2130969268,
    2130969269,
    2130969270,
    2130969272,
    2130969273,
    2130969277,
    2130969278,
    2130969279,
    2130969280,
    2130969281,
    2130969282,
    2130969283,
    2130969286,
    2130969291,
    2130969296
  };

  public static final int[] attrIdsUpperU = new int[] {
    2130969553,
    2130969554,
    2130969555,
    2130969556
  };

  public static final int[] attrIdsUpperV = new int[] {
    2130968896,
    2130969514
  };

  public static final int[] attrIdsUpperW = new int[] {};

  public static final int[] attrIdsUpperX = new int[] {};

  public static final int[] attrIdsUpperY = new int[] {
    2130969208,
    2130969714
  };

  public static final int[] attrIdsUpperZ = new int[] {
    16842931,
    2130969220,
    2130969221,
    2130969222,
    2130969271,
    2130969284,
    2130969285
  };

  public static final int[] attrIdsA0 = new int[] {};

  public static final int[] attrIdsB0 = new int[] {};

  public static final int[] attrIdsC0 = new int[] {
    2130968848,
    2130969019,
    2130969055,
    2130969136,
    2130969644,
    2130969653
  };

  /**
   * attrIdsF0 repeats index 0 of this array, 2130968694, as its only element. Each field still
   * owns its own array object.
   */
  public static final int[] attrIdsD0 = new int[] {
    2130968694,
    2130968695
  };

  public static final int[] attrIdsE0 = new int[] {};

  public static final int[] attrIdsF0 = new int[] {
    2130968694
  };

  public static final int[] attrIdsG0 = new int[] {
    2130969198,
    2130969307
  };

  public static final int[] attrIdsH0 = new int[] {
    2130969058
  };

  public static final int[] attrIdsI0 = new int[] {
    2130969110,
    2130969111,
    2130969112,
    2130969113,
    2130969114,
    2130969115,
    2130969116
  };

  public static final int[] attrIdsJ0 = new int[] {};

  /**
   * The two lower-band ids come first, followed by one upper-band id at index 2.
   */
  public static final int[] attrIdsK0 = new int[] {
    16843017,
    16843264,
    2130969121
  };

  public static final int[] attrIdsL0 = new int[] {
    16842755,
    16842960,
    16842961
  };

  /**
   * This array is attrIdsL0 without its middle value 16842960, so 16842961 moves from index 2
   * there to index 1 here.
   */
  public static final int[] attrIdsM0 = new int[] {
    16842755,
    16842961
  };

  public static final int[] attrIdsN0 = new int[] {};

  public static final int[] attrIdsO0 = new int[] {
    16843173,
    16844052
  };

  public static final int[] attrIdsP0 = new int[] {
    2130969780
  };

  public static final int[] attrIdsQ0 = new int[] {};

  public static final int[] attrIdsR0 = new int[] {
    2130969479,
    2130969481,
    2130969482,
    2130969485
  };

  public static final int[] attrIdsS0 = new int[] {};

  public static final int[] attrIdsT0 = new int[] {};

  public static final int[] attrIdsU0 = new int[] {};

  public static final int[] attrIdsV0 = new int[] {};

  public static final int[] attrIdsW0 = new int[] {};

  public static final int[] attrIdsX0 = new int[] {};

  public static final int[] attrIdsY0 = new int[] {};

  public static final int[] attrIdsZ0 = new int[] {};

  public static final int[] attrIdsUpperA0 = new int[] {};

  public static final int[] attrIdsUpperB0 = new int[] {
    2130969305,
    2130969308
  };

  public static final int[] attrIdsUpperC0 = new int[] {};

  public static final int[] attrIdsUpperD0 = new int[] {
    16842931,
    16842996,
    16842997,
    16843137
  };

  public static final int[] attrIdsUpperE0 = new int[] {
    2130969168,
    2130969172
  };

  public static final int[] attrIdsUpperF0 = new int[] {
    16843436,
    16843437
  };

  public static final int[] attrIdsUpperG0 = new int[] {
    2130968664,
    2130968665,
    2130968666,
    2130968667
  };

  public static final int[] attrIdsUpperH0 = new int[] {
    2130969349,
    2130969350,
    2130969351,
    2130969352,
    2130969353
  };

  public static final int[] attrIdsUpperI0 = new int[] {
    16843296
  };

  public static final int[] attrIdsUpperJ0 = new int[] {};

  /**
   * 2130969623 and 2130969657 also appear in attrIdsUpperJ at indexes 4 and 6; here they sit at
   * indexes 1 and 2.
   */
  public static final int[] attrIdsUpperK0 = new int[] {
    2130968785,
    2130969623,
    2130969657
  };

  public static final int[] attrIdsUpperL0 = new int[] {};

  public static final int[] attrIdsUpperM0 = new int[] {};

  public static final int[] attrIdsUpperN0 = new int[] {};

  /**
   * The contents match attrIdsUpperP0. 2130968760 is also index 2 of attrIdsUpperR, and 2130969920
   * is the only element of attrIdsUpperL1.
   */
  public static final int[] attrIdsUpperO0 = new int[] {
    2130968760,
    2130969920
  };

  public static final int[] attrIdsUpperP0 = new int[] {
    2130968760,
    2130969920
  };

  public static final int[] attrIdsUpperQ0 = new int[] {
    2130969631,
    2130969634
  };

  /**
   * This array shares its tail, 16844159 and 2130969306 at indexes 1 and 2, with attrIdsUpperS0
   * and differs only at index 0.
   */
  public static final int[] attrIdsUpperR0 = new int[] {
    16843958,
    16844159,
    2130969306
  };

  public static final int[] attrIdsUpperS0 = new int[] {
    16842804,
    16844159,
    2130969306
  };

  public static final int[] attrIdsUpperT0 = new int[] {
    2130968836,
    2130969207
  };

  public static final int[] attrIdsUpperU0 = new int[] {
    2130969456,
    2130969724,
    2130969846
  };

  public static final int[] attrIdsUpperV0 = new int[] {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };

  public static final int[] attrIdsUpperW0 = new int[] {};

  public static final int[] attrIdsUpperX0 = new int[] {};

  public static final int[] attrIdsUpperY0 = new int[] {
    2130969406,
    2130969407,
    2130969408,
    2130969409,
    2130969410,
    2130969411
  };

  public static final int[] attrIdsUpperZ0 = new int[] {};

  public static final int[] attrIdsA1 = new int[] {
    2130969425,
    2130969426,
    2130969427,
    2130969428,
    2130969429,
    2130969430,
    2130969431,
    2130969432
  };

  public static final int[] attrIdsB1 = new int[] {
    2130969468,
    2130969471
  };

  public static final int[] attrIdsC1 = new int[] {};

  public static final int[] attrIdsD1 = new int[] {
    2130968645,
    2130968943,
    2130969216,
    2130969413,
    2130969436,
    2130969645
  };

  public static final int[] attrIdsE1 = new int[] {
    2130968975,
    2130969217
  };

  public static final int[] attrIdsF1 = new int[] {
    2130969777,
    2130969778,
    2130969779
  };

  public static final int[] attrIdsG1 = new int[] {};

  public static final int[] attrIdsH1 = new int[] {
    2130969129,
    2130969395
  };

  public static final int[] attrIdsI1 = new int[] {};

  public static final int[] attrIdsJ1 = new int[] {
    2130968833,
    2130969775
  };

  public static final int[] attrIdsK1 = new int[] {};

  /**
   * Twenty-two upper-band ids in ascending order, made of runs separated by gaps: 2130969489 is
   * followed directly by 2130969615.
   */
  public static final int[] attrIdsL1 = new int[] {
    2130969486,
    2130969487,
    2130969488,
    2130969489,
    2130969615,
    2130969616,
    2130969617,
    2130969618,
    2130969619,
    2130969620,
    2130969621,
    2130969622,
    2130969630,
    2130969909,
    2130969910,
    2130969911,
    2130969912,
    2130969913,
    2130969914,
    2130969915,
    2130969916,
    2130969932
  };

  public static final int[] attrIdsM1 = new int[] {
    16843126,
    16843465,
    2130969475
  };

  public static final int[] attrIdsN1 = new int[] {
    2130969708
  };

  public static final int[] attrIdsO1 = new int[] {};

  public static final int[] attrIdsP1 = new int[] {
    16842972,
    16843551,
    2130969259,
    2130969436,
    2130969933
  };

  public static final int[] attrIdsQ1 = new int[] {
    2130969372
  };

  public static final int[] attrIdsR1 = new int[] {
    2130969403,
    2130969923
  };

  public static final int[] attrIdsS1 = new int[] {
    2130969478,
    2130969484
  };

  public static final int[] attrIdsT1 = new int[] {};

  public static final int[] attrIdsU1 = new int[] {
    2130969178
  };

  public static final int[] attrIdsV1 = new int[] {
    2130968701
  };

  public static final int[] attrIdsW1 = new int[] {};

  /**
   * Ten ids with 2130968922 skipped, so index i holds 2130968917 + i only up to index 4, and index
   * 5 holds 2130968923.
   */
  public static final int[] attrIdsX1 = new int[] {
    2130968917,
    2130968918,
    2130968919,
    2130968920,
    2130968921,
    2130968923,
    2130968924,
    2130968925,
    2130968926,
    2130968927
  };

  public static final int[] attrIdsY1 = new int[] {};

  public static final int[] attrIdsZ1 = new int[] {};

  public static final int[] attrIdsUpperA1 = new int[] {
    2130968659,
    2130969176,
    2130969490,
    2130969491
  };

  public static final int[] attrIdsUpperB1 = new int[] {
    2130969660,
    2130969661,
    2130969662
  };

  public static final int[] attrIdsUpperC1 = new int[] {};

  public static final int[] attrIdsUpperD1 = new int[] {
    16842930,
    16843126,
    16843131,
    16843362,
    2130969526
  };

  public static final int[] attrIdsUpperE1 = new int[] {
    16842960,
    2130968895
  };

  /**
   * The contents match attrIdsI. Either field can be read, but each is its own array object.
   */
  public static final int[] attrIdsUpperF1 = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  public static final int[] attrIdsUpperG1 = new int[] {
    16843161
  };

  public static final int[] attrIdsUpperH1 = new int[] {
    2130968978
  };

  public static final int[] attrIdsUpperI1 = new int[] {
    2130969733
  };

  public static final int[] attrIdsUpperJ1 = new int[] {
    2130968997,
    2130969087,
    2130969400,
    2130969412
  };

  public static final int[] attrIdsUpperK1 = new int[] {};

  public static final int[] attrIdsUpperL1 = new int[] {
    2130969920
  };

  public static final int[] attrIdsUpperM1 = new int[] {
    16842754,
    16842994,
    16843087
  };

  /**
   * 26 ids with 2130969761 skipped: index 22 holds 2130969760 and index 23 holds 2130969762.
   */
  public static final int[] attrIdsUpperN1 = new int[] {
    2130969738,
    2130969739,
    2130969740,
    2130969741,
    2130969742,
    2130969743,
    2130969744,
    2130969745,
    2130969746,
    2130969747,
    2130969748,
    2130969749,
    2130969750,
    2130969751,
    2130969752,
    2130969753,
    2130969754,
    2130969755,
    2130969756,
    2130969757,
    2130969758,
    2130969759,
    2130969760,
    2130969762,
    2130969763,
    2130969764
  };

  /**
   * A single smaller id, 2130968635, takes index 0 ahead of the consecutive run 2130969765 to
   * 2130969774.
   */
  public static final int[] attrIdsUpperO1 = new int[] {
    2130968635,
    2130969765,
    2130969766,
    2130969767,
    2130969768,
    2130969769,
    2130969770,
    2130969771,
    2130969772,
    2130969773,
    2130969774
  };

  public static final int[] attrIdsUpperP1 = new int[] {};

  public static final int[] attrIdsUpperQ1 = new int[] {};

  public static final int[] attrIdsUpperR1 = new int[] {
    2130969813
  };

  public static final int[] attrIdsUpperS1 = new int[] {};

  public static final int[] attrIdsUpperT1 = new int[] {
    16842804,
    2130969033,
    2130969034
  };

  public static final int[] attrIdsUpperU1 = new int[] {
    2130968577,
    2130968580
  };

  public static final int[] attrIdsUpperV1 = new int[] {};

  /**
   * Six lower-band ids precede the single upper-band id 2130968671, which also appears in
   * attrIdsB2 at index 1.
   */
  public static final int[] attrIdsUpperW1 = new int[] {
    16842804,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968671
  };

  public static final int[] attrIdsUpperX1 = new int[] {};

  public static final int[] attrIdsUpperY1 = new int[] {};

  public static final int[] attrIdsUpperZ1 = new int[] {
    2130968895,
    2130969560,
    2130969561,
    2130969562,
    2130969563
  };

  /**
   * 16842752 is the smallest value in the class and takes index 0 here.
   */
  public static final int[] attrIdsA2 = new int[] {
    16842752,
    16842970,
    2130969480,
    2130969483,
    2130969825
  };

  public static final int[] attrIdsB2 = new int[] {
    16842964,
    2130968671,
    2130968672
  };

  public static final int[] attrIdsC2 = new int[] {
    16842948
  };

  public static final int[] attrIdsD2 = new int[] {
    16842960,
    16842994,
    16842995
  };

  public static final int[] attrIdsE2 = new int[] {};

  /**
   * The only element, 2130968890, also appears inside attrIdsUpperT.
   */
  public static final int[] attrIdsF2 = new int[] {
    2130968890
  };

}
