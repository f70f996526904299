package app.event;

/**
 * An app event by name, with a value.
 */
public class StickerEvent {
    private final String name;
    private final String value;

    public StickerEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
