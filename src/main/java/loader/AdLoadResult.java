package loader;

import ads.AdWrapper;
import errors.LoadError;

/**
 * The outcome of one loader run: the loaded wrapper, or null and the error.
 */
public class AdLoadResult {
    private final AdWrapper adWrapper;
    private final LoadError error;

    public AdLoadResult(AdWrapper adWrapper, LoadError error) {
        this.adWrapper = adWrapper;
        this.error = error;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public LoadError getError() {
        return error;
    }
}
