package core;

/**
 * What the device knows of a pack: whether WhatsApp took it, and whether it was downloaded,
 * made here, published, liked or added to WhatsApp.
 */
public final class PackFlags {
    public final Boolean valid;
    public final Boolean downloaded;
    public final Boolean local;
    public final Boolean published;
    public final Boolean favorited;
    public final Boolean installed;
    public final Boolean added;

    public PackFlags(boolean valid, boolean downloaded, boolean local, boolean published, boolean favorited, boolean added) {
        this.valid = valid;
        this.downloaded = downloaded;
        this.local = local;
        this.published = published;
        this.favorited = favorited;
        this.installed = added;
        this.added = added;
    }
}
