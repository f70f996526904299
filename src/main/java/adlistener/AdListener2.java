package adlistener;

import ads.listener.AdRequestListener;

/**
 * A screen's listener for the ads of one placement: it overrides only the callbacks it needs.
 */
public abstract class AdListener2 implements AdRequestListener {
}
