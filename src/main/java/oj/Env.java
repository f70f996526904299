package oj;

/**
 * How the app runs. flags: the display modes a build may switch on; this program has no text-only
 * or JSON build, so neither is on.
 */
public final class Env {
    public static final Flags flags = new Flags();

    private Env() {
    }

    public static final class Flags {
        public boolean isTextMode() {
            return false;
        }

        public boolean isJsonMode() {
            return false;
        }
    }
}
