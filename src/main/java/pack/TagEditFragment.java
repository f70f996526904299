package pack;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a made sticker's tags (argument photo_tags): one field, the tags separated by spaces or
 * commas; getTags gives them as they stand, without blanks or repeats.
 */
public class TagEditFragment extends Fragment {
    private EditText input;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        ArrayList<String> tags = getArguments() == null ? null : getArguments().getStringArrayList("photo_tags");
        if (tags != null) {
            input.setText(TextUtils.join(" ", tags));
        }
        return input;
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        if (input == null) {
            return tags;
        }
        for (String tag : input.getText().toString().split("[\\s,]+")) {
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
