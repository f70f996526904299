package navigation;

public interface LoginListener {
    void onSuccess(String result);

    void onCancel(boolean value);

    void onFailure(int code);
}
