/*
 * Checked exception constructed from an integer code, with an empty message.
 */
package app.error;

public class CodeException extends Exception {
    public CodeException(int code) {
        super("");
    }
}
