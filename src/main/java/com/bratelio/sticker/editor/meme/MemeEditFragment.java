package com.bratelio.sticker.editor.meme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import app.brand.LocalStickerHelper;
import cache.AppCache;

/**
 * The meme editor's page: the template (AppCache "meme_template") with a caption written over it.
 * Done makes the picture a sticker of the app and opens its result page (MemeSaveActivity).
 */
public class MemeEditFragment extends Fragment {
    private FrameLayout canvas;
    private EditText caption;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        canvas = new FrameLayout(inflater.getContext());
        ImageView image = new ImageView(inflater.getContext());
        OnlineSticker template = (OnlineSticker) AppCache.get("meme_template");
        if (template != null) {
            ImageLoader.load(image, template.getUrl());
        }
        canvas.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        caption = new EditText(inflater.getContext());
        caption.setGravity(Gravity.CENTER);
        caption.setTextColor(Color.WHITE);
        caption.setShadowLayer(4, 0, 0, Color.BLACK);
        caption.setBackground(null);
        canvas.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return canvas;
    }

    /** Saves the template with its caption as a 512 x 512 WebP sticker and opens the result page. */
    public void onDoneClick() {
        OnlineSticker template = (OnlineSticker) AppCache.get("meme_template");
        String templateId = template == null ? null : template.getId();
        String portal = requireActivity().getIntent().getStringExtra("portal");
        caption.clearFocus();
        Bitmap picture = Bitmap.createBitmap(Math.max(canvas.getWidth(), 1), Math.max(canvas.getHeight(), 1), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(picture));
        String name = "sticker_meme_" + System.currentTimeMillis() + ".webp";
        File file = new File(requireContext().getFilesDir(), name);
        if (!BitmapUtils.saveAsWebp(BitmapUtils.normalize(picture), file.getAbsolutePath())) {
            Toast.makeText(requireContext(), R.string.photo_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        LocalStickerHelper.addNewSticker(name);
        LocalStickerHelper.recordCreatedSticker(name, "meme", portal, templateId, null);
        ArrayList<String> tags = new ArrayList<>();
        if (template != null && template.getTags() != null) {
            tags.addAll(template.getTags());
        }
        MemeSaveActivity.start(requireActivity(), portal, templateId, Uri.fromFile(file).toString(), tags);
    }
}
