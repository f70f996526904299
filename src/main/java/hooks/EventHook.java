package hooks;

public interface EventHook {
    void onEvent(String event);
}
