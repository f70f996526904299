package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds fragment_select_wa: the sticker grid, the connect prompt and button, the empty and loading states. */
public final class FragmentSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View connectWaContainer;

  @NonNull
  public final View connectButton;

  @NonNull
  public final View emptyStickerContainer;

  @NonNull
  public final ProgressBar loading;

  private FragmentSelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull View connectWaContainer, @NonNull View connectButton,
      @NonNull View emptyStickerContainer, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.connectWaContainer = connectWaContainer;
    this.connectButton = connectButton;
    this.emptyStickerContainer = emptyStickerContainer;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_wa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSelectBinding((FrameLayout) root, root.findViewById(R.id.recycler_view),
        root.findViewById(R.id.connect_wa_container), root.findViewById(R.id.connect_button),
        root.findViewById(R.id.empty_sticker_container), root.findViewById(R.id.loading));
  }
}
