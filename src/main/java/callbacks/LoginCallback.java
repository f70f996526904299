package callbacks;

public interface LoginCallback {
    void onSuccess(String result);

    void onCancel(boolean value);

    void onFailure(int code);
}
