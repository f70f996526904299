package ads.listener;

import java.util.Map;

import ads.AdWrapper;

/**
 * Receives the events that loaders report for their ads.
 */
public interface AdEventListener {
    void onEvent(AdWrapper wrapper, int event, Map extra);

    void onClicked(AdWrapper wrapper);

    void onClosed(AdWrapper wrapper);
}
