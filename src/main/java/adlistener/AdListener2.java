package adlistener;

import ads.listener.AdRequestListener;

/**
 * A screen's listener for the ads of one placement.
 */
public interface AdListener2 extends AdRequestListener {
}
