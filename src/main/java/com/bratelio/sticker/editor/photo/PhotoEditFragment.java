package com.bratelio.sticker.editor.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.UriUtils;

import java.util.ArrayList;

/**
 * The photo of the edit step (argument photo_url). It offers no changes of its own, so its result
 * is no new uri (the photo goes on as it is) and no added tags.
 */
public class PhotoEditFragment extends Fragment {
    public interface ResultCallback {
        void onResult(Uri uri, ArrayList<String> additionTags);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView photo = new ImageView(inflater.getContext());
        ImageLoader.loadFitUri(photo, UriUtils.parseUri(requireArguments().getString("photo_url")));
        return photo;
    }

    public void requestResult(ResultCallback callback) {
        callback.onResult(null, new ArrayList<>());
    }

    /** Nothing to leave inside the step, so back is never consumed. */
    public boolean handleBackPressed() {
        return false;
    }
}
