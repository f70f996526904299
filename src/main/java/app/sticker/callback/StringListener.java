/*
 * Callback that receives one string value through onValue.
 */
package app.sticker.callback;

public interface StringListener {
    void onValue(String str);
}
