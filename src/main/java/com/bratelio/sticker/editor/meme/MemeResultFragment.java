package com.bratelio.sticker.editor.meme;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.UriUtils;

import java.util.ArrayList;

import app.brand.LocalStickerHelper;

/**
 * The meme's result page: the new sticker (argument photo_url) with its tags (photo_tags), which
 * are kept with the sticker; the tags button opens the host's tag editor.
 */
public class MemeResultFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayList<String> tags = args.getStringArrayList("photo_tags");
        if (tags == null) {
            tags = new ArrayList<>();
        }
        String url = args.getString("photo_url");
        if (!tags.isEmpty()) {
            LocalStickerHelper.addTagsToSticker(LocalStickerHelper.toFileName(url), tags);
        }
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(inflater.getContext());
        ImageLoader.loadFitUri(image, UriUtils.parseUri(url));
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView tagText = new TextView(inflater.getContext());
        tagText.setText(TextUtils.join(" ", tags));
        layout.addView(tagText);
        Button tagButton = new Button(inflater.getContext());
        tagButton.setText(R.string.pack_info_supply_tag_tip);
        final ArrayList<String> current = tags;
        tagButton.setOnClickListener(v -> ((MemeSaveActivity) requireActivity()).showTagFragment(current));
        layout.addView(tagButton);
        return layout;
    }
}
