/*
 * Declares an empty abstract class with no members or behavior.
 */
package app.brand;

public abstract class PlaceholderHelper {
}
