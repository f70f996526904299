/*
 * Rounds an int up to a power of two: 17 gives 32.
 */
package app.collect;

public abstract class MathUtils {
    public static int nextPowerOfTwo(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
