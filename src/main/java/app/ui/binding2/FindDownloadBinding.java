package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds the how-to-find-downloads sheet (layout find_download). */
public final class FindDownloadBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView btnClose;
    @NonNull
    public final TextView btnGallery;
    @NonNull
    public final ImageView ivsCloseSticker;

    private FindDownloadBinding(@NonNull View rootView) {
        this.rootView = rootView;
        tvMessage = rootView.findViewById(R.id.tv_message);
        btnClose = rootView.findViewById(R.id.btnClose);
        btnGallery = rootView.findViewById(R.id.btnGallery);
        ivsCloseSticker = rootView.findViewById(R.id.ivsCloseSticker);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FindDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return new FindDownloadBinding(inflater.inflate(R.layout.find_download, null, false));
    }
}
