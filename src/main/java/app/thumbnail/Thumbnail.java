/*
 * Plain mutable holder for a bitmap, a Uri, an index, a count and a checked flag. Setters store
 * values as given with no checks, and fields keep Java defaults (0, false, null) until set.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.net.Uri;

public class Thumbnail {

    private int index;
    private int count;
    private Bitmap thumbnail;
    private boolean checked;
    private Uri uri;

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Uri getUri() {
        return uri;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
