package props;

/**
 * A user property reported to analytics under its key. The value comes from computeValue, which
 * asks the value provider when one is set.
 */
public abstract class PropertyBase {
    private final String key;
    private ValueProvider valueProvider;

    protected PropertyBase(String key, Object defaultValue, int type, Object extra) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValueProvider(ValueProvider provider) {
        valueProvider = provider;
    }

    public Object computeValue() {
        return valueProvider == null ? null : valueProvider.get();
    }

    public interface ValueProvider {
        Object get();
    }

    /** Reports the property's current value again. */
    public void refresh() {
        PropertyRegistry.register(this);
    }
}
