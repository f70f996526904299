package ads.listener;

/**
 * A listener passed with a load request.
 */
public interface AdRequestListener extends AdLoadCallback {
}
