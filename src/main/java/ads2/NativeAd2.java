/*
 * Declares an AdWrapper subtype that adds no members of its own.
 */
package ads2;

import ads.AdWrapper;

public class NativeAd2 extends AdWrapper {
}
