package com.bratelio.sticker.pojo;

/**
 * A sticker file of a WhatsApp sticker pack on the device: its path, the name WhatsApp stores it
 * under, the maker template it came from (if any), whether it is animated and its size in bytes.
 */
public class WASticker {
    private String path;
    private String internalFileName;
    private String templateId;
    private boolean anim;
    private long size;

    private String author;
    private long createTime;
    private String fingerPrint;
    private String md5;

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getInternalFileName() { return internalFileName; }
    public void setInternalFileName(String internalFileName) { this.internalFileName = internalFileName; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public boolean isAnim() { return anim; }
    public void setAnim(boolean anim) { this.anim = anim; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    /** The image's difference hash (ImageHashUtils.fingerprint). */
    public String getFingerPrint() { return fingerPrint; }
    public void setFingerPrint(String fingerPrint) { this.fingerPrint = fingerPrint; }
    public void setMd5(String md5) { this.md5 = md5; }

    /** The key the app's copy is named by ("sticker_wa_" + key + ".webp"): the content md5, or the fingerprint when there is none. */
    public String obtainStickerKey() {
        return md5 != null && !md5.isEmpty() ? md5 : fingerPrint;
    }
}
