package com.bratelio.sticker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.AppContext;

public final class FileUtils {
    private FileUtils() {
    }

    /** The app's own files directory, the root of everything it stores. */
    public static final String rootDir = AppContext.get().getFilesDir().getAbsolutePath();
    public static final String rootPath = rootDir;
    public static final String baseDir = rootDir;
    public static final String ROOT_PATH = rootDir;

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        return ensureDir(path);
    }

    public static boolean createDir(String path) {
        return ensureDir(path);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    /** The whole file as UTF-8 text; null when it cannot be read. */
    public static String readText(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text as UTF-8 over the file; false when it cannot be written. */
    public static boolean writeText(String text, File file) {
        try {
            java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(File file) {
        return file != null && deleteFile(file);
    }

    /** The MIME type that the url's extension names; null when unknown. */
    public static String getMimeType(String url) {
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(java.util.Locale.ROOT));
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file's name without its last extension: "cat.webp" gives "cat". */
    public static String getNameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getSuffix(String path) {
        return path == null ? "" : getExtension(path);
    }

    public static boolean saveBytes(String path, byte[] bytes) {
        return writeBytes(path, bytes);
    }

    public static boolean writeFile(String path, byte[] bytes) {
        return writeBytes(path, bytes);
    }

    public static boolean write(String path, byte[] bytes) {
        return writeBytes(path, bytes);
    }

    /** The app's copy of a sticker: the file of that name in rootDir. */
    public static File getStickerFile(String name) {
        return new File(rootDir, name);
    }

    /** Writes bytes to the file at path (a path, or a name in rootDir), replacing it; false when writing fails. */
    public static boolean writeBytes(String path, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(new File(path).isAbsolute() ? new File(path) : new File(rootDir, path))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies src (a path, or a name in rootDir) to the path dst; false when it fails. */
    public static boolean copyFile(String src, String dst) {
        File from = new File(src).isAbsolute() ? new File(src) : new File(rootDir, src);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the content at uri (content:// or file://, or a plain path) to the file name in rootDir; false when it fails. */
    public static boolean copy(String uri, String name) {
        try (InputStream in = uri.startsWith("/") ? new FileInputStream(uri) : AppContext.get().getContentResolver().openInputStream(android.net.Uri.parse(uri));
             OutputStream out = new FileOutputStream(new File(rootDir, name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** Puts a copy of the file in rootDir under name, unless it already is that file; false when the copy fails. */
    public static boolean prepareFile(File file, String name) {
        File target = new File(rootDir, name);
        return target.getAbsolutePath().equals(file.getAbsolutePath()) || copyFile(file.getAbsolutePath(), target.getPath());
    }

    /** Copies the app asset at assetPath to the path dst; false when it fails. */
    public static boolean copyAsset(String assetPath, String dst) {
        try (InputStream in = AppContext.get().getAssets().open(assetPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Zips the files, and what the directories among them hold, into zipPath, by their paths below each. */
    public static void zip(File[] files, String zipPath) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File file : files) {
                addToZip(zip, file, file.isDirectory() ? "" : file.getName());
            }
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(zip, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
