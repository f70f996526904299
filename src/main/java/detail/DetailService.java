package detail;

/** The detail-page service that MainApplication registers with the ServiceLocator. */
public interface DetailService {
}
