package resources;

public class ResourceProviderImpl implements ResourceProvider {
}
