package mlkit;

/** State shared by the package's helpers; reading it initializes the class. */
final class SharedState {
    static int value;

    private SharedState() {
    }
}
