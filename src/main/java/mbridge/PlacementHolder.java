package mbridge;

import ads.AdWrapper;

/**
 * Holds an ad loaded through Mintegral.
 */
public class PlacementHolder extends AdWrapper {
}
