package tags;

/** A list of sticker tags as JSON, chosen for the device locale. */
public interface TagCatalog {
    String resolve();
}
