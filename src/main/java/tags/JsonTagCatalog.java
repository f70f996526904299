package tags;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A base JSON tag list plus lists for some locales. resolve() picks the list for the default
 * locale's language, else for its country (e.g. "hk"), else the base list.
 */
public class JsonTagCatalog implements TagCatalog {
    private final String base;
    private final Map<String, String> byLocale = new HashMap<>();

    public JsonTagCatalog(String base) {
        this.base = base;
    }

    public JsonTagCatalog withLocale(String locale, String json) {
        byLocale.put(locale, json);
        return this;
    }

    @Override
    public String resolve() {
        Locale locale = Locale.getDefault();
        String json = byLocale.get(locale.getLanguage().toLowerCase(Locale.ROOT));
        if (json == null) {
            json = byLocale.get(locale.getCountry().toLowerCase(Locale.ROOT));
        }
        return json != null ? json : base;
    }
}
