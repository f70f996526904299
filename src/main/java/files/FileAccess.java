package files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads, writes and deletes small text files. */
public final class FileAccess {
    private FileAccess() {
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    public static void writeString(String text, File file) throws IOException {
        Files.write(file.toPath(), (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** Null when the file is missing. */
    public static String readString(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
