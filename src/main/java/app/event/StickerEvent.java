package app.event;

/**
 * An app event by name, with a value. Events that pages react to carry a numeric code, which is
 * also their name.
 */
public class StickerEvent {
    private final String name;
    private final String value;
    private final int code;

    public StickerEvent(String name, String value) {
        this.name = name;
        this.value = value;
        this.code = 0;
    }

    public StickerEvent(int code, String value) {
        this.name = String.valueOf(code);
        this.value = value;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
