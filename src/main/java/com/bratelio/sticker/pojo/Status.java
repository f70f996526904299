/*
 * Holds one media item's path, width, height, rotation, creation time and media-type code, with a
 * getter and setter for each. Width and height feed getRatio, while isVideo judges the item from
 * its path alone rather than from the stored type code.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseData;

import util.MediaUtils;

public class Status extends BaseData {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GIF = 2;

    private String path;
    private int width;
    private int height;
    private int rotation;
    private long createTime;
    /**
     * Defaults to TYPE_IMAGE. No constructor sets it, so only setMediaType changes it.
     */
    private int mediaType = TYPE_IMAGE;

    /**
     * Leaves width and height at 0, so getRatio returns 1.0 until both are set to non-zero values.
     */
    public Status(String path) {
        this.path = path;
    }

    public Status(String path, int width, int height, int rotation) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public Status(String path, int width, int height, int rotation, long time) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.createTime = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHeight() {
        return height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns height over width, not width over height, and ignores rotation. For example, 1080
     * wide by 1920 high gives about 1.78. A zero side falls back to 1.0 instead of giving an
     * infinite or NaN float.
     */
    public float getRatio() {
        if (width == 0 || height == 0) {
            return 1.0f;
        }
        return 1.0f * height / width;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Decided from the path through MediaUtils, so it can disagree with mediaType when that was
     * set separately.
     */
    public boolean isVideo() {
        return MediaUtils.isVideo(path);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "Status{" + "path='" + path + '\'' + ", width=" + width + ", height=" + height + ", rotation="
                + rotation + ", createTime=" + createTime + ", mediaType=" + mediaType + '}';
    }
}
