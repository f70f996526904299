package com.bratelio.sticker.utils;

import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import logging.Logger;

public abstract class UriUtils {

    /**
     * True for the literal /sdcard prefix or the external storage directory's own path.
     */
    public static boolean isSdcardPath(String path) {
        if (StringUtils.isEmpty(path)) return false;
        return StringUtils.startsWith(path, "/sdcard")
                || StringUtils.startsWith(path, Environment.getExternalStorageDirectory().toString());
    }

    public static Uri parseUri(String uriStr) {
        return Uri.parse(uriStr == null ? "" : uriStr);
    }

    /** The file a file uri names (its path). */
    public static java.io.File toFile(Uri uri) {
        return new java.io.File(uri.getPath() == null ? "" : uri.getPath());
    }

    public static Uri toNetworkOrFileUri(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return parseUri(url);
        } else {
            return parseUri("file://" + url);
        }
    }

    /* 根据url 获取 authority与path */
    public static String getAuthorityPath(String url) {
        if (StringUtils.isEmpty(url)) return null;
        try {
            Uri uri = parseUri(url);
            if (StringUtils.isEmpty(uri.getScheme())) {
                uri = parseUri("http://" + url);
            }
            return uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            Logger.w("UriUtils", e);
            return url;
        }
    }

}
