package Ja;

/**
 * The key under which a placement is known, made from its pid.
 */
public final class AdKeys {
    public static String keyOf(String pid) {
        return "ad_" + pid;
    }
}
