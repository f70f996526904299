/*
 * Callbacks for prompt toggles, counts, messages and events. onPromptEvent defaults to doing
 * nothing.
 */
package app.login;

public interface PromptListener {
	void onPromptToggle(boolean totalImport);
	void onPromptCount(int sticker);
	void onPromptMessage(final String message);
	default void onPromptEvent(LoginPrompt prompt, int event, boolean withDoc) {}
}
