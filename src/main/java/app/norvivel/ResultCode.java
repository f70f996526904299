/*
 * Lists the outcomes of a processing run, each with a numeric code and a short message that
 * toString prints as ResultCode{code=..., msg='...'}. Codes do not follow declaration order, so
 * ordinal() does not match code.
 */
package app.norvivel;

public enum ResultCode {
    DEFAULT(0, "default"),
    DECODE_FAILED(10, "decode failed"),
    PARSE_FAILED(11, "decode failed"),
    PROCESS_ERROR(12, "process error"),
    PROCESS_SUCC(100, "process succ"),
    SKIP_RATE(110, "skip rate"),
    SKIP_FAMILY(120, "skip family"),
    SKIP_INSTALLED(130, "skip installed"),
    NO_FILE(20, "no file"),
    MOVE_FAILED(21, "move failed");

    public int code;
    String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResultCode{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
