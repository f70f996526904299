package maker;

/** The sticker maker service that MainApplication registers with the ServiceLocator. */
public interface MakerService {
}
