package hooks;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import callbacks.ResultCallback;
import java.io.File;

public interface UiHook {
    boolean isLimited();

    Drawable getIcon(boolean selected);

    void sendSticker(FragmentActivity activity, File file, int type, ResultCallback callback);

    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);
}
