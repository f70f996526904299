package hooks;

public interface MessageHook {
    void showMessage(String message);
}
