/*
 * Holds a fixed set of int arrays and nothing else: no methods, no instance state. Every array
 * lists its values in strictly ascending order, and each value falls in one of two bands, one
 * below 17 million and one just above 2.13 billion. Both bands still fit in an int, whose maximum
 * is 2147483647. Four arrays get their values where they are declared, and the rest are blank
 * finals filled by the static block. Java runs both, in source order, when the class is first
 * initialized, so every field is set before outside code can read it.
 */
package com.calrolin.libs.basecorelib;

public final class R$styleable {
    /**
     * The fields from here through attrsTwoLate are blank finals, so the static block below must
     * assign each one exactly once. A field added here without an assignment there fails to
     * compile, and so does a second assignment.
     */
    public static final int[] attrsEight;
    public static final int[] attrsEightApp;
    public static final int[] attrsEmpty;
    public static final int[] attrsEmptyAlt;
    public static final int[] attrsFiveAndroidLow;
    public static final int[] attrsFiveLate;
    public static final int[] attrsFiveMixed;
    public static final int[] attrsFourAlt;
    public static final int[] attrsFourAndroidLow;
    public static final int[] attrsFourAndroidMix;
    public static final int[] attrsFourCore;
    public static final int[] attrsFourMixed;
    public static final int[] attrsFourUtility;
    public static final int[] attrsFourteenMixed;
    public static final int[] attrsLargest;
    public static final int[] attrsNineDimens;
    public static final int[] attrsNineMixed;
    public static final int[] attrsOneApp;
    public static final int[] attrsOneAndroid;
    public static final int[] attrsOneLate;
    public static final int[] attrsPair;
    public static final int[] attrsPairAndroid;
    public static final int[] attrsSeventeenMixed;
    public static final int[] attrsSevenAndroid;
    public static final int[] attrsSevenSeries;
    public static final int[] attrsSix;
    public static final int[] attrsSixAndroid;
    public static final int[] attrsSixAndroidAlt;
    public static final int[] attrsSixAndroidLayout;
    public static final int[] attrsSixteenAndroid;
    public static final int[] attrsTenMixed;
    public static final int[] attrsThreeAndroid;
    public static final int[] attrsThreeAndroidLow;
    public static final int[] attrsThreeLate;
    public static final int[] attrsThreeMixed;
    public static final int[] attrsTwelveAndroid;
    public static final int[] attrsTwentyThreeMixed;
    public static final int[] attrsTwentyTwo;
    public static final int[] attrsTwoAndroid;
    public static final int[] attrsTwoAndroidHigh;
    public static final int[] attrsTwoAndroidSpecial;
    public static final int[] attrsTwoApp;
    public static final int[] attrsTwoLate;
    /**
     * Thirty values: the first two from the lower band, the rest from the upper. final fixes only
     * the reference, so every reader shares this same array and sees any write into its elements.
     */
    public static final int[] attrsThirtyMixed = {16842927, 16843072, 2130968754, 2130968846, 2130968847, 2130968898, 2130968899,
            2130968900, 2130968901, 2130968902, 2130968903, 2130969325, 2130969326, 2130969379, 2130969394, 2130969454,
            2130969455, 2130969526, 2130969723, 2130969725, 2130969726, 2130969845, 2130969849, 2130969850, 2130969851,
            2130969852, 2130969853, 2130969854, 2130969855, 2130969856};
    /**
     * Twenty-nine values, all from the upper band. It shares several with attrsThirtyMixed, such
     * as the run 2130968898 through 2130968903, and five of attrsSix's six values also appear
     * here.
     */
    public static final int[] attrsMain = {2130968661, 2130968669, 2130968670, 2130968898, 2130968899, 2130968900, 2130968901,
            2130968902, 2130968903, 2130968951, 2130968988, 2130968989, 2130969019, 2130969130, 2130969137, 2130969145,
            2130969146, 2130969149, 2130969169, 2130969189, 2130969325, 2130969457, 2130969526, 2130969538, 2130969539,
            2130969723, 2130969727, 2130969845, 2130969857};
    /**
     * Its single value is also the first entry of attrsFourAndroidLow.
     */
    public static final int[] attrsSingleAndroid = {16842931};
    /**
     * Its single value, 16843071, appears in no other array here.
     */
    public static final int[] attrsSingleAndroidAlt = {16843071};

    static {
        // Runs after the four declarations with initializers above, because static initializers
        // execute in source order. A zero-length array makes any loop over it do nothing, and
        // index 0 is already out of bounds.
        attrsEmpty = new int[0];
        attrsSix = new int[]{2130968661, 2130968669, 2130968845, 2130969130, 2130969727, 2130969857};
        attrsPair = new int[]{2130969045, 2130969177};
        attrsEight = new int[]{16842994, 2130968755, 2130968756, 2130969314, 2130969315, 2130969451, 2130969647,
                2130969655};
        // Six lower-band values. attrsSixAndroidAlt is later filled with exactly the same six
        // values in the same order, yet it is a separate array.
        attrsSixAndroid = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrsPairAndroid = new int[]{16842960, 16843161};
        attrsFourMixed = new int[]{16843161, 16843849, 16843850, 16843851};
        // A second zero-length array, a distinct object from attrsEmpty, so the two compare
        // unequal with == even though both have length 0.
        attrsEmptyAlt = new int[0];
        attrsFourAndroidMix = new int[]{16843033, 2130969677, 2130969843, 2130969844};
        attrsFourAlt = new int[]{16843074, 2130969839, 2130969840, 2130969841};
        attrsSevenAndroid = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrsTwentyTwo = new int[]{16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130969002,
                2130969003, 2130969004, 2130969005, 2130969007, 2130969008, 2130969009, 2130969010, 2130969022, 2130969084,
                2130969109, 2130969118, 2130969213, 2130969306, 2130969781, 2130969815};
        // The longest array here, with more than a hundred values: two from the lower band, then
        // upper-band values rising without repeats from 2130968582 to 2130969951.
        attrsLargest = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
                2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596,
                2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
                2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614,
                2130968619, 2130968629, 2130968630, 2130968631, 2130968632, 2130968652, 2130968709, 2130968748, 2130968749,
                2130968750, 2130968751, 2130968752, 2130968758, 2130968759, 2130968784, 2130968793, 2130968853, 2130968854,
                2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968866, 2130968867, 2130968874, 2130968913,
                2130968984, 2130968985, 2130968986, 2130968993, 2130968995, 2130969013, 2130969014, 2130969016, 2130969017,
                2130969018, 2130969145, 2130969162, 2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969492, 2130969493,
                2130969494, 2130969525, 2130969527, 2130969547, 2130969550, 2130969551, 2130969552, 2130969609, 2130969612,
                2130969613, 2130969614, 2130969665, 2130969666, 2130969736, 2130969792, 2130969794, 2130969795, 2130969796,
                2130969798, 2130969799, 2130969800, 2130969801, 2130969809, 2130969810, 2130969859, 2130969860, 2130969861,
                2130969862, 2130969926, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948,
                2130969949, 2130969950, 2130969951};
        attrsOneApp = new int[]{2130968636};
        attrsTwoApp = new int[]{2130969545, 2130969636};
        attrsFourCore = new int[]{16843016, 2130968781, 2130968782, 2130968783};
        attrsFiveMixed = new int[]{16843173, 16843551, 16844359, 2130968637, 2130969209};
        attrsFourUtility = new int[]{16843015, 2130968753, 2130968760, 2130968761};
        attrsEightApp = new int[]{2130968648, 2130968649, 2130968677, 2130968852, 2130969006, 2130969123, 2130969664,
                2130969827};
        // Seven consecutive values, 2130969110 through 2130969116, each exactly one above the
        // previous.
        attrsSevenSeries = new int[]{2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116};
        attrsTenMixed = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969108, 2130969117, 2130969118,
                2130969119, 2130969887};
        // attrsThreeAndroid and attrsTwoAndroid differ only by 16842960, which attrsTwoAndroid
        // leaves out, keeping the other two values in the same order.
        attrsThreeAndroid = new int[]{16842755, 16842960, 16842961};
        attrsTwoAndroid = new int[]{16842755, 16842961};
        attrsTwelveAndroid = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        attrsTwoAndroidHigh = new int[]{16843173, 16844052};
        attrsNineMixed = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968989, 2130968994, 2130969393,
                2130969643};
        attrsFourAndroidLow = new int[]{16842931, 16842996, 16842997, 16843137};
        attrsTwoAndroidSpecial = new int[]{16843436, 16843437};
        attrsSixAndroidLayout = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Twenty-three values: thirteen from the lower band followed by ten from the upper. It
        // shares five of attrsSixAndroidLayout's six values.
        attrsTwentyThreeMixed = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968638,
                2130968897, 2130969155, 2130969156, 2130969465, 2130969638, 2130969864};
        attrsNineDimens = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969531,
                2130969721};
        attrsThreeLate = new int[]{16843126, 16843465, 2130969475};
        attrsOneLate = new int[]{2130969708};
        attrsTwoLate = new int[]{2130969478, 2130969484};
        attrsSeventeenMixed = new int[]{16842970, 16843039, 16843296, 16843364, 2130968838, 2130968889, 2130968977,
                2130969125, 2130969157, 2130969215, 2130969543, 2130969544, 2130969607, 2130969608, 2130969722, 2130969731,
                2130969934};
        attrsFiveLate = new int[]{16842930, 16843126, 16843131, 16843362, 2130969526};
        attrsSixAndroidAlt = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Its single value, 16843161, also ends attrsPairAndroid and starts attrsFourMixed.
        attrsOneAndroid = new int[]{16843161};
        attrsFourteenMixed = new int[]{16843044, 16843045, 16843074, 2130969646, 2130969671, 2130969734, 2130969735,
                2130969737, 2130969833, 2130969834, 2130969835, 2130969869, 2130969876, 2130969877};
        // Sixteen values: twelve from the lower band, then four upper-band values that all also
        // appear in attrsTwentyTwo.
        attrsSixteenAndroid = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969109, 2130969118, 2130969781, 2130969815};
        attrsFiveAndroidLow = new int[]{16842752, 16842970, 2130969480, 2130969483, 2130969825};
        attrsThreeMixed = new int[]{16842964, 2130968671, 2130968672};
        // The last assignment in the block; once it finishes, class initialization is complete and
        // every field declared above holds a non-null array.
        attrsThreeAndroidLow = new int[]{16842960, 16842994, 16842995};
    }
}
