package appstate;

/** Whether the app's startup data is ready; the background startup preloads until it is. */
public final class AppState {
    public static final AppState INSTANCE = new AppState();

    private volatile boolean ready;

    private AppState() {
    }

    public boolean isReady() {
        return ready;
    }
}
