package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds the sticker recommend page dialog (StickerRecommendPageFragment); fields keep the names the dialog reads. */
public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View e;

  @NonNull
  public final View g;

  @NonNull
  public final View s;

  @NonNull
  public final ImageView k;

  @NonNull
  public final ImageView l;

  @NonNull
  public final ImageView m;

  @NonNull
  public final ImageView n;

  @NonNull
  public final ImageView i;

  @NonNull
  public final ImageView f;

  private FragmentRecommendBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.e = rootView.findViewById(R.id.recommend_close);
    this.g = rootView.findViewById(R.id.recommend_get);
    this.s = rootView.findViewById(R.id.recommend_thumb_group);
    this.k = rootView.findViewById(R.id.recommend_thumb1);
    this.l = rootView.findViewById(R.id.recommend_thumb2);
    this.m = rootView.findViewById(R.id.recommend_thumb3);
    this.n = rootView.findViewById(R.id.recommend_thumb4);
    this.i = rootView.findViewById(R.id.recommend_single_thumb);
    this.f = rootView.findViewById(R.id.recommend_bg);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentRecommendBinding(root);
  }
}
