/*
 * Holds a fixed collection of public constant int arrays, each an ascending list of integer
 * identifiers with no behaviour of its own. The class has no methods, so callers read the arrays
 * directly by field name and position. Each array is built once when the class initializes, and
 * every reader shares that one instance, so its entries are to be treated as read-only even though
 * final fixes only the reference. Many arrays are empty, and several repeat the contents of others
 * while remaining separate objects, so comparing two fields with == is never true.
 */
package com.calrolin.libs.network;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance holds nothing because every member is static.
 */
public final class R$styleable { 
    /**
     * Its six entries ascend, as in every non-empty array here, so a reader that looks up by index
     * depends on that order. Its third entry, at index 2, is the sole value of attrSet66.
     */
    public static final int[] attrSet1 = {
2130969170,
2130969174,
2130969381,
2130969386,
2130969401,
2130969405
}; 
    /**
     * The array has length zero, so a loop over it runs no times and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrSet2 = {}; 
    /**
     * The single value here is also the first entry of attrSet59 and of attrSet102.
     */
    public static final int[] attrSet3 = {
16842931
}; 
    /**
     * This value reappears inside attrSet53 and attrSet184, each of which is a separate array.
     */
    public static final int[] attrSet4 = {
16843071
}; 
    /**
     * The new int[] {} form gives the same zero-length result as the bare {} initializer used
     * elsewhere. Only the syntax differs.
     */
    public static final int[] attrSet5 = new int[] {}; 
    public static final int[] attrSet6 = {
2130968661,
2130968669,
2130968845,
2130969130,
2130969727,
2130969857
}; 
    public static final int[] attrSet7 = {
2130969045,
2130969177
}; 
    /**
     * Its first entry is the sole value of attrSet67 and attrSet81 and also starts attrSet79,
     * attrSet80 and attrSet134. Its second entry is shared with attrSet135.
     */
    public static final int[] attrSet8 = {
16842755,
2130968581,
2130968969,
2130968970,
2130969776
}; 
    public static final int[] attrSet9 = {}; 
    /**
     * Its contents match attrSet167 element for element, so Arrays.equals on the two returns true
     * while == returns false. Editing one array leaves the other unchanged.
     */
    public static final int[] attrSet10 = {
16843036,
16843156,
16843157,
16843158,
16843532,
16843533
}; 
    public static final int[] attrSet11 = {
16842960,
16843161
}; 
    /**
     * Its first entry is the sole value of attrSet168 and sits at index 1 of attrSet11.
     */
    public static final int[] attrSet12 = {
16843161,
16843849,
16843850,
16843851
}; 
    public static final int[] attrSet13 = {}; 
    public static final int[] attrSet14 = {
2130969709,
2130969710,
2130969712,
2130969713
}; 
    public static final int[] attrSet15 = {
2130969293,
2130969294
}; 
    public static final int[] attrSet16 = new int[] {}; 
    public static final int[] attrSet17 = {
16843033,
2130969677,
2130969843,
2130969844
}; 
    public static final int[] attrSet18 = {
16843074,
2130969839,
2130969840,
2130969841
}; 
    public static final int[] attrSet19 = {
16842804,
16843117,
16843118,
16843119,
16843120,
16843666,
16843667
}; 
    public static final int[] attrSet20 = {}; 
    public static final int[] attrSet21 = {}; 
    public static final int[] attrSet22 = {
2130968662,
2130968674,
2130968676,
2130969147,
2130969380,
2130969464,
2130969924
}; 
    public static final int[] attrSet23 = {}; 
    public static final int[] attrSet24 = {}; 
    public static final int[] attrSet25 = {
16843087,
2130968689,
2130968690,
2130968691
}; 
    public static final int[] attrSet26 = {
16842766,
16842901,
16842927,
16843087,
16843088,
2130968692,
2130968693
}; 
    public static final int[] attrSet27 = {
16843087,
2130968729,
2130968730,
2130968731,
2130968732,
2130968733
}; 
    public static final int[] attrSet28 = {}; 
    public static final int[] attrSet29 = {
2130969184
}; 
    public static final int[] attrSet30 = {}; 
    public static final int[] attrSet31 = {
2130968636
}; 
    public static final int[] attrSet32 = {
2130969545,
2130969636
}; 
    /**
     * This ten-entry list is repeated exactly in attrSet34 through attrSet37 and in attrSet39.
     * Each field is its own array, so a change made to one does not reach the others. The first
     * nine values run without a gap, and the last one is far above them.
     */
    public static final int[] attrSet33 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    public static final int[] attrSet34 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    public static final int[] attrSet35 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    public static final int[] attrSet36 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    public static final int[] attrSet37 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    /**
     * This empty array sits between identical lists, so code that expects every neighbouring field
     * to share their contents will find length zero here.
     */
    public static final int[] attrSet38 = {}; 
    public static final int[] attrSet39 = {
2130968955,
2130968956,
2130968957,
2130968958,
2130968959,
2130968960,
2130968961,
2130968962,
2130968963,
2130969167
}; 
    /**
     * The ten entries form one unbroken run, so the entry at index i equals the first value plus
     * i. For example, index 9 gives 2130968770 + 9 = 2130968779.
     */
    public static final int[] attrSet40 = {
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
    public static final int[] attrSet41 = {
16843016,
2130968781,
2130968782,
2130968783
}; 
    public static final int[] attrSet42 = {}; 
    public static final int[] attrSet43 = {
2130968786,
2130968805,
2130968806,
2130968807,
2130969623,
2130969656,
2130969657
}; 
    public static final int[] attrSet44 = {
2130968934,
2130968935,
2130968936,
2130968937,
2130968938,
2130968939,
2130968940,
2130968941
}; 
    public static final int[] attrSet45 = {
2130969171,
2130969173,
2130969175
}; 
    public static final int[] attrSet46 = {
2130968834,
2130968837
}; 
    public static final int[] attrSet47 = {
2130968835,
2130969372,
2130969624
}; 
    public static final int[] attrSet48 = {}; 
    public static final int[] attrSet49 = {
2130969223,
2130969224
}; 
    public static final int[] attrSet50 = {
16843173,
16843551,
16844359,
2130968637,
2130969209
}; 
    public static final int[] attrSet51 = {
16843015,
2130968753,
2130968760,
2130968761
}; 
    public static final int[] attrSet52 = {}; 
    /**
     * This is the largest array, with 114 entries. Its runs have gaps, so an index cannot be
     * worked out from a value by subtraction. For example, 2130969102 is absent, so 2130969103
     * directly follows 2130969101. Its entry at index 0 is the value of attrSet190, and its entry
     * at index 34 is the value of attrSet193.
     */
    public static final int[] attrSet53 = {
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
    public static final int[] attrSet54 = {
2130969553,
2130969554,
2130969555,
2130969556
}; 
    public static final int[] attrSet55 = {
2130968896,
2130969514
}; 
    public static final int[] attrSet56 = {}; 
    public static final int[] attrSet57 = {}; 
    public static final int[] attrSet58 = {
2130969208,
2130969714
}; 
    /**
     * Its first entry matches attrSet3, and its later entries fall between values found in
     * attrSet53 without being part of that array.
     */
    public static final int[] attrSet59 = {
16842931,
2130969220,
2130969221,
2130969222,
2130969271,
2130969284,
2130969285
}; 
    public static final int[] attrSet60 = {}; 
    public static final int[] attrSet61 = {}; 
    public static final int[] attrSet62 = {}; 
    public static final int[] attrSet63 = {}; 
    public static final int[] attrSet64 = {}; 
    public static final int[] attrSet65 = {}; 
    /**
     * The one value here equals attrSet1[2].
     */
    public static final int[] attrSet66 = {
2130969381
}; 
    public static final int[] attrSet67 = {
16842755
}; 
    public static final int[] attrSet68 = {}; 
    /**
     * The one value here equals attrSet70[1], the second entry of the next array.
     */
    public static final int[] attrSet69 = {
2130969019
}; 
    public static final int[] attrSet70 = {
2130968848,
2130969019,
2130969055,
2130969136,
2130969644,
2130969653
}; 
    /**
     * Its first entry is also the sole value of attrSet73.
     */
    public static final int[] attrSet71 = {
2130968694,
2130968695
}; 
    public static final int[] attrSet72 = {}; 
    public static final int[] attrSet73 = {
2130968694
}; 
    public static final int[] attrSet74 = {
2130969198,
2130969307
}; 
    public static final int[] attrSet75 = {
2130969058
}; 
    public static final int[] attrSet76 = {
2130969110,
2130969111,
2130969112,
2130969113,
2130969114,
2130969115,
2130969116
}; 
    public static final int[] attrSet77 = {}; 
    public static final int[] attrSet78 = {
16843017,
16843264,
2130969121
}; 
    /**
     * Removing the middle entry of this array leaves exactly attrSet80, and its first entry alone
     * forms attrSet81. The same value therefore sits at index 0 in all three arrays, while
     * 16842961 moves from index 2 here to index 1 in attrSet80.
     */
    public static final int[] attrSet79 = {
16842755,
16842960,
16842961
}; 
    public static final int[] attrSet80 = {
16842755,
16842961
}; 
    public static final int[] attrSet81 = {
16842755
}; 
    public static final int[] attrSet82 = {}; 
    public static final int[] attrSet83 = {}; 
    public static final int[] attrSet84 = {
16843173,
16844052
}; 
    public static final int[] attrSet85 = {
2130969780
}; 
    public static final int[] attrSet86 = {}; 
    public static final int[] attrSet87 = {
2130968734,
2130968735,
2130968736,
2130968737,
2130968738,
2130968739,
2130968740,
2130968741,
2130968742,
2130968743,
2130968744,
2130968745,
2130968746
}; 
    /**
     * The first 16 of its 22 entries are exactly attrSet89. For any index from 0 to 15 both arrays
     * return the same value, and only this array has indices 16 to 21.
     */
    public static final int[] attrSet88 = {
2130969678,
2130969679,
2130969680,
2130969681,
2130969682,
2130969683,
2130969684,
2130969685,
2130969686,
2130969687,
2130969688,
2130969689,
2130969690,
2130969691,
2130969692,
2130969693,
2130969694,
2130969695,
2130969696,
2130969697,
2130969698,
2130969699
}; 
    public static final int[] attrSet89 = {
2130969678,
2130969679,
2130969680,
2130969681,
2130969682,
2130969683,
2130969684,
2130969685,
2130969686,
2130969687,
2130969688,
2130969689,
2130969690,
2130969691,
2130969692,
2130969693
}; 
    public static final int[] attrSet90 = {
2130969479,
2130969481,
2130969482,
2130969485
}; 
    public static final int[] attrSet91 = {}; 
    public static final int[] attrSet92 = {}; 
    /**
     * These three zero-length arrays and the bare {} ones around them are interchangeable in
     * content, though each is a separate object.
     */
    public static final int[] attrSet93 = new int[] {}; 
    public static final int[] attrSet94 = new int[] {}; 
    public static final int[] attrSet95 = new int[] {}; 
    public static final int[] attrSet96 = {}; 
    public static final int[] attrSet97 = {}; 
    public static final int[] attrSet98 = {}; 
    public static final int[] attrSet99 = {}; 
    public static final int[] attrSet100 = {
2130969305,
2130969308
}; 
    public static final int[] attrSet101 = {}; 
    public static final int[] attrSet102 = {
16842931,
16842996,
16842997,
16843137
}; 
    public static final int[] attrSet103 = {
2130969168,
2130969172
}; 
    public static final int[] attrSet104 = {
16843436,
16843437
}; 
    public static final int[] attrSet105 = {
2130969347,
2130969348
}; 
    public static final int[] attrSet106 = {
2130969328,
2130969329,
2130969330,
2130969331,
2130969332,
2130969333,
2130969334,
2130969335,
2130969336,
2130969337,
2130969338,
2130969339,
2130969340,
2130969341,
2130969342,
2130969343,
2130969344,
2130969345,
2130969346
}; 
    public static final int[] attrSet107 = {
2130968664,
2130968665,
2130968666,
2130968667
}; 
    public static final int[] attrSet108 = {
2130969349,
2130969350,
2130969351,
2130969352,
2130969353
}; 
    public static final int[] attrSet109 = {
16843296
}; 
    public static final int[] attrSet110 = {}; 
    /**
     * Two of its three entries, 2130969623 and 2130969657, also appear in attrSet43. They sit at
     * indices 1 and 2 here but at indices 4 and 6 there.
     */
    public static final int[] attrSet111 = {
2130968785,
2130969623,
2130969657
}; 
    public static final int[] attrSet112 = {}; 
    public static final int[] attrSet113 = {}; 
    public static final int[] attrSet114 = {}; 
    /**
     * The contents equal attrSet116, and the entry at index 1 is the sole value of attrSet173.
     */
    public static final int[] attrSet115 = {
2130968760,
2130969920
}; 
    public static final int[] attrSet116 = {
2130968760,
2130969920
}; 
    public static final int[] attrSet117 = {
2130969631,
2130969634
}; 
    /**
     * It differs from attrSet119 only in its first entry, and both arrays share their last two
     * values in the same positions.
     */
    public static final int[] attrSet118 = {
16843958,
16844159,
2130969306
}; 
    public static final int[] attrSet119 = {
16842804,
16844159,
2130969306
}; 
    public static final int[] attrSet120 = {
2130968836,
2130969207
}; 
    public static final int[] attrSet121 = {
2130969456,
2130969724,
2130969846
}; 
    public static final int[] attrSet122 = {
16842766,
16842960,
16843156,
16843230,
16843231,
16843232
}; 
    public static final int[] attrSet123 = {}; 
    public static final int[] attrSet124 = {}; 
    public static final int[] attrSet125 = {
2130969406,
2130969407,
2130969408,
2130969409,
2130969410,
2130969411
}; 
    public static final int[] attrSet126 = {}; 
    public static final int[] attrSet127 = {
2130969425,
2130969426,
2130969427,
2130969428,
2130969429,
2130969430,
2130969431,
2130969432
}; 
    public static final int[] attrSet128 = {
2130969468,
2130969471
}; 
    public static final int[] attrSet129 = {}; 
    public static final int[] attrSet130 = {
2130968645,
2130968943,
2130969216,
2130969413,
2130969436,
2130969645
}; 
    public static final int[] attrSet131 = {
2130968975,
2130969217
}; 
    public static final int[] attrSet132 = {
2130969777,
2130969778,
2130969779
}; 
    public static final int[] attrSet133 = {}; 
    public static final int[] attrSet134 = {
16842755,
16843245,
2130968647,
2130969463
}; 
    public static final int[] attrSet135 = {
16844014,
2130968581,
2130969399,
2130969918
}; 
    public static final int[] attrSet136 = {
2130969702
}; 
    public static final int[] attrSet137 = {
2130969453
}; 
    public static final int[] attrSet138 = {
2130968976
}; 
    public static final int[] attrSet139 = {
2130969126
}; 
    public static final int[] attrSet140 = {}; 
    public static final int[] attrSet141 = {
2130969129,
2130969395
}; 
    public static final int[] attrSet142 = {}; 
    public static final int[] attrSet143 = {
16842753,
16842960,
2130969595
}; 
    public static final int[] attrSet144 = {
2130968833,
2130969775
}; 
    public static final int[] attrSet145 = {}; 
    /**
     * There are 22 entries in four separate runs, so positions do not follow from values. For
     * example, 2130969630 is at index 12, directly after 2130969622 at index 11.
     */
    public static final int[] attrSet146 = {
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
    public static final int[] attrSet147 = {
16843126,
16843465,
2130969475
}; 
    public static final int[] attrSet148 = {
2130969708
}; 
    public static final int[] attrSet149 = {}; 
    public static final int[] attrSet150 = {
16842972,
16843551,
2130969259,
2130969436,
2130969933
}; 
    public static final int[] attrSet151 = {
2130969372
}; 
    public static final int[] attrSet152 = {
2130969403,
2130969923
}; 
    public static final int[] attrSet153 = {
2130969478,
2130969484
}; 
    public static final int[] attrSet154 = {}; 
    public static final int[] attrSet155 = {
2130969178
}; 
    public static final int[] attrSet156 = {
2130968701
}; 
    public static final int[] attrSet157 = {}; 
    /**
     * 2130968922 is missing from the run, so 2130968923 sits at index 5 rather than at index 6.
     */
    public static final int[] attrSet158 = {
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
    public static final int[] attrSet159 = {}; 
    public static final int[] attrSet160 = {}; 
    public static final int[] attrSet161 = {}; 
    public static final int[] attrSet162 = {
2130968659,
2130969176,
2130969490,
2130969491
}; 
    public static final int[] attrSet163 = {
2130969660,
2130969661,
2130969662
}; 
    public static final int[] attrSet164 = {}; 
    public static final int[] attrSet165 = {
16842930,
16843126,
16843131,
16843362,
2130969526
}; 
    public static final int[] attrSet166 = {
16842960,
2130968895
}; 
    /**
     * This is a copy of attrSet10 by value, as a separate array.
     */
    public static final int[] attrSet167 = {
16843036,
16843156,
16843157,
16843158,
16843532,
16843533
}; 
    /**
     * The single value here also starts attrSet12.
     */
    public static final int[] attrSet168 = {
16843161
}; 
    public static final int[] attrSet169 = {
2130968978
}; 
    public static final int[] attrSet170 = {
2130969733
}; 
    public static final int[] attrSet171 = {
2130968997,
2130969087,
2130969400,
2130969412
}; 
    public static final int[] attrSet172 = {}; 
    public static final int[] attrSet173 = {
2130969920
}; 
    public static final int[] attrSet174 = {
16842754,
16842994,
16843087
}; 
    /**
     * It has 26 entries, but 2130969761 is missing. The run from 2130969738 fills indices 0 to 22,
     * and 2130969762 lands at index 23 rather than 24.
     */
    public static final int[] attrSet175 = {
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
     * Its first entry is well below the rest, which shifts the unbroken run 2130969765 to
     * 2130969774 to indices 1 through 10. For example, index 10 gives 2130969765 + 9.
     */
    public static final int[] attrSet176 = {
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
    public static final int[] attrSet177 = {}; 
    public static final int[] attrSet178 = {}; 
    public static final int[] attrSet179 = {
2130969813
}; 
    public static final int[] attrSet180 = {}; 
    public static final int[] attrSet181 = {
16842804,
2130969033,
2130969034
}; 
    public static final int[] attrSet182 = {
2130968577,
2130968580
}; 
    public static final int[] attrSet183 = {}; 
    /**
     * Its last entry, 2130968671, is also at index 1 of attrSet189.
     */
    public static final int[] attrSet184 = {
16842804,
16842965,
16842998,
16843071,
16843072,
16843087,
2130968671
}; 
    public static final int[] attrSet185 = {}; 
    public static final int[] attrSet186 = {}; 
    public static final int[] attrSet187 = {
2130968895,
2130969560,
2130969561,
2130969562,
2130969563
}; 
    /**
     * Its five entries ascend, with the two smaller values before the three larger ones, in the
     * same order used everywhere in this class.
     */
    public static final int[] attrSet188 = {
16842752,
16842970,
2130969480,
2130969483,
2130969825
}; 
    public static final int[] attrSet189 = {
16842964,
2130968671,
2130968672
}; 
    /**
     * The one value here equals attrSet53[0].
     */
    public static final int[] attrSet190 = {
16842948
}; 
    public static final int[] attrSet191 = {
16842960,
16842994,
16842995
}; 
    public static final int[] attrSet192 = {}; 
    /**
     * The one value here equals attrSet53[34] and appears in no other array in this class.
     */
    public static final int[] attrSet193 = {
2130968890
}; 
}
