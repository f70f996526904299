/*
 * Three plain constants with no fields or behavior attached.
 */
package app.collect;

public enum ErrorDelayMode {
    IMMEDIATE,
    BOUNDARY,
    END
}
