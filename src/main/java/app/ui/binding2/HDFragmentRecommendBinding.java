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

/** Binds the HD sticker recommend dialog (ZalroVexRecommendFragment); fields keep the names the dialog reads. */
public final class HDFragmentRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView b;

  @NonNull
  public final View d;

  @NonNull
  public final ImageView e;

  @NonNull
  public final View o;

  @NonNull
  public final ImageView g;

  @NonNull
  public final ImageView h;

  @NonNull
  public final ImageView i;

  @NonNull
  public final ImageView j;

  @NonNull
  public final ImageView f;

  private HDFragmentRecommendBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.b = rootView.findViewById(R.id.recommend_bg);
    this.d = rootView.findViewById(R.id.recommend_close);
    this.e = rootView.findViewById(R.id.recommend_get);
    this.o = rootView.findViewById(R.id.recommend_thumb_group);
    this.g = rootView.findViewById(R.id.recommend_thumb1);
    this.h = rootView.findViewById(R.id.recommend_thumb2);
    this.i = rootView.findViewById(R.id.recommend_thumb3);
    this.j = rootView.findViewById(R.id.recommend_thumb4);
    this.f = rootView.findViewById(R.id.recommend_single_thumb);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HDFragmentRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hd_fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new HDFragmentRecommendBinding(root);
  }
}
