/*
 * Declares the operations a sticker export component offers its callers. These cover saving and
 * restoring state as a Parcelable, reading item counts and the selected position, scaling bitmaps,
 * handling files through fragments, submitting uploads, and opening an editor that reports back
 * through a callback.
 */
package share.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public interface StickerExporter {

    /**
     * The Parcelable returned here is the same type that onRestoreState accepts, so the two calls
     * work as a pair.
     */
    Parcelable saveInstanceState();

    void onRestoreState(Parcelable state);

    boolean isSupported();

    int getCount();

    int getSelectedIndex();

    int mapIndex(int recyclerIndex);

    void updateItem(Parcelable itemData, int index);

    int getMaxCount();

    void startShare(Parcelable itemData, Context ctx, Fragment frag,
                    String stickerId, String packIdentifier, String authorName,
                    ArrayList<String> animojis, int selectedIndex);

    boolean hasChanges();

    String getDisplayName();

    Bitmap scaleBitmap(Bitmap bitmap, int maxCount);

    void saveFileToFragment(FragmentManager parentFragmentManager,
                            File file, int index);

    /**
     * The result listener takes a Uri and a Boolean and returns Kotlin Unit, so a caller can pass
     * a Kotlin lambda.
     */
    void openEditor(Parcelable data, FragmentManager fm,
                    LifecycleOwner lifecycleOwner,
                    String tag,
                    Function2<Uri, Boolean, kotlin.Unit> resultListener);

    String resolveFilePath(Context context, File file);

    void submitUpload(String stickerId, String packName, String coverPath, boolean isPublic,
                      String iconPath, String coverAnim, String category,
                      List<String> frames, boolean forceSubmit);

    int resolveMediaType(Context context, Uri uri);

    String getShareText();

    String getLocalPath();

    String getPackIdentifier();

    String getAuthorName();

    void openWithFile(FragmentActivity host, Fragment fragment, Fragment targetFragment, Parcelable data,
                      File file, boolean flag, String key, String tag);
}
