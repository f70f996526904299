package flags;

/** Whether the third-party SDKs are initialised at startup. */
public final class Flags {
    private Flags() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
