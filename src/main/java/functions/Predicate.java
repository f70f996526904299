package functions;

/**
 * Tests a value and answers true or false.
 */
public interface Predicate {
    boolean test(Object v) throws Exception;
}
