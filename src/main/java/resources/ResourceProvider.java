package resources;

/** Resource access service that MainApplication registers with the ServiceLocator. */
public interface ResourceProvider {
}
