package app.sticker.helper;

/** What a sticker share or background upload names: a remote sticker id, a url or a local path, and a caption. */
public class StickerShareRequest {
    private String stickerId;
    private String url;
    private String localPath;
    private String caption;

    public String getStickerId() { return stickerId; }
    public void setStickerId(String stickerId) { this.stickerId = stickerId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setCaption(String caption) { this.caption = caption; }
}
