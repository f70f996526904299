/*
 * Holds one folder's image count, display name, path and id, all set once in the constructor with
 * no setters; FolderViewHolder loads the path as the folder's cover image.
 */
package image.picker;

public class FolderItem {
    private int count;
    private String name;
    private String path;
    private String id;

    public FolderItem(int count, String name, String path, String id) {
        this.count = count;
        this.name = name;
        this.path = path;
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
