package core;

/**
 * A party that can be registered and later looked up, e.g. in app.collect.ChunkedList.
 */
public interface Cancellable {
}
