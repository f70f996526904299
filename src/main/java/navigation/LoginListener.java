package navigation;

import app.login.PromptListener;

/**
 * The login dialog's listener (PromptListener) under the names the editor's login hook uses: the
 * dialog's message is the success, its toggle the closing with the login result, its count the code.
 */
public interface LoginListener extends PromptListener {
    void onSuccess(String result);

    void onCancel(boolean value);

    void onFailure(int code);

    @Override
    default void onPromptMessage(String message) {
        onSuccess(message);
    }

    @Override
    default void onPromptToggle(boolean value) {
        onCancel(value);
    }

    @Override
    default void onPromptCount(int code) {
        onFailure(code);
    }
}
