package crop.callback;

/**
 * Receives changes to an integer quality, a format string and a boolean flag.
 */
public interface OptionsCallback {

    void onQualityChanged(int quality);

    void onFormatChanged(String format);

    void onFlagToggled(boolean flag);

}
