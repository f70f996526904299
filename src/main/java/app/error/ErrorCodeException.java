/*
 * Checked exception holding an integer code, read through getCode, with an empty message.
 */
package app.error;

public class ErrorCodeException extends Exception {

    private int code;

    public ErrorCodeException(int code) {
        super("");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
