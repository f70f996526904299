package events;

import java.util.HashMap;

/** The parameters of an analytics event, set by name. */
public class EventBuilder extends HashMap<String, String> {

    public EventBuilder withPortal(String portal) {
        put("portal", portal);
        return this;
    }

    public EventBuilder ofPortal(String portal) {
        return withPortal(portal);
    }

    public EventBuilder withSource(String source) {
        put("source", source);
        return this;
    }

    public EventBuilder where(String where) {
        put("where", where);
        return this;
    }

    public EventBuilder value(String value) {
        put("value", value);
        return this;
    }

    public EventBuilder setPage(String page) {
        put("page", page);
        return this;
    }

    public EventBuilder setContentType(String contentType) {
        put("content_type", contentType);
        return this;
    }

    public EventBuilder with(String key, String value) {
        put(key, value);
        return this;
    }
}
