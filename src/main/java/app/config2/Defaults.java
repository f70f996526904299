/*
 * Holds a boxed Long default of 3 and an alias to it.
 */
package app.config2;

public abstract class Defaults {
    public static final Long DEFAULT_VALUE = 3L;
    public static final Long DEFAULT_VALUE_COPY = DEFAULT_VALUE;
}
