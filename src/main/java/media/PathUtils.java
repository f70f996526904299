package media;

/** Parts of file paths. */
public final class PathUtils {
    private PathUtils() {
    }

    /** The last segment of the path: "/a/b/c.png" gives "c.png"; null gives "". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
