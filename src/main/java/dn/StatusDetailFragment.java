package dn;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;

import java.io.File;

import base.BaseFragment;

/**
 * One WhatsApp status, full screen (StatusDetailActivity): the file at the "status" path, a video
 * played in a loop, any other file shown as an image. The "source" argument names the opener.
 */
public class StatusDetailFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() == null ? null : getArguments().getString("status");
        if (StringUtils.isEmpty(path)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        String mimeType = FileUtils.getMimeType(uri.toString());
        if (mimeType != null && mimeType.startsWith("video")) {
            VideoView video = view.findViewById(R.id.status_video);
            view.findViewById(R.id.status_image).setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(uri);
            video.setOnPreparedListener(player -> player.setLooping(true));
            video.start();
        } else {
            ImageLoader.load((ImageView) view.findViewById(R.id.status_image), uri);
        }
    }
}
