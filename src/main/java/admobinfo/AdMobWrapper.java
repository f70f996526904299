package admobinfo;

import ads.AdWrapper;

/**
 * Holds an ad loaded through AdMob.
 */
public class AdMobWrapper extends AdWrapper {
}
