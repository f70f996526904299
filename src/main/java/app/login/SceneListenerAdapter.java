package app.login;

/**
 * A PromptListener whose callbacks do nothing, so a login caller overrides only the ones it needs.
 */
public class SceneListenerAdapter implements PromptListener {
	@Override
	public void onPromptToggle(boolean totalImport) {
	}

	@Override
	public void onPromptCount(int sticker) {
	}

	@Override
	public void onPromptMessage(String message) {
	}
}
