package ads.listener;

/**
 * Hears the show events of the ad it requested.
 */
public interface AdShowListener extends AdRequestListener {
}
