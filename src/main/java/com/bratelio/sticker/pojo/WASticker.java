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
}
