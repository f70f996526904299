/*
 * Shows one toggle whose state is read from UserMessageStore when the view is created. Each change
 * writes the new value back and logs a "Settings_Item_Click" event with action "Noti" and state
 * "1" or "0". The binding created in onCreateView is used in onViewCreated, so that call order
 * matters.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.bratelio.sticker.R;

import app.push2.UserMessageStore;

import analytics.EventTracker;

import event.EventBuilder2;

import databinding.SheetNotificationBinding;

import java.util.HashMap;

/**
 * Bottom sheet for editing notification settings.
 */
public class NotificationSheet extends BottomSheetDialogFragment {

    private SheetNotificationBinding binding;

    public NotificationSheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SheetNotificationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The toggle is set before the listener is attached, so the initial value neither writes
        // to the store nor sends an event.
        binding.toggle.setChecked(UserMessageStore.isEnabled());
        binding.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserMessageStore.setEnabled(isChecked);
            HashMap<String, String> params = EventBuilder2.create()
                    .put("action", "Noti").put("state", isChecked ? "1" : "0").build();
            EventTracker.sendMap("Settings_Item_Click", params);
        });
    }

    @Override
    public int getTheme() {
        // Applies the app's bottom sheet style to the dialog this fragment creates.
        return R.style.StyleBottomSheetDialog;
    }
}
