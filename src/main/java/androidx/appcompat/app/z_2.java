package androidx.appcompat.app;

/**
 * The minifier's check on a value whose type has no instance left in the program: null passes,
 * anything else fails the cast.
 */
public final class z_2 {
    private z_2() {
    }

    public static void a(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
