/*
 * Callback that receives one string message through onMessage.
 */
package app.sticker.callback;

public interface MessageListener {
    void onMessage(String str);
}
