/*
 * Checked exception with no fields or constructors of its own.
 */
package app.error;

public class StateException extends Exception {
}
