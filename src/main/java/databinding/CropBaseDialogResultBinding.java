package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.crop_base_dialog_result: CropResultFragment's preview, publish toggle and buttons.
 */
public final class CropBaseDialogResultBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView btnBack;
  public final ImageView ivPreview;
  public final TextView btnAddText;
  public final TextView btnEditMore;
  public final ImageView ivPublish;
  public final TextView btnSave;
  public final TextView btnShare;

  private CropBaseDialogResultBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.btnBack = rootView.findViewById(R.id.btn_back);
    this.ivPreview = rootView.findViewById(R.id.iv_preview);
    this.btnAddText = rootView.findViewById(R.id.btn_add_text);
    this.btnEditMore = rootView.findViewById(R.id.btn_edit_more);
    this.ivPublish = rootView.findViewById(R.id.iv_publish);
    this.btnSave = rootView.findViewById(R.id.btn_save);
    this.btnShare = rootView.findViewById(R.id.btn_share);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CropBaseDialogResultBinding bind(View rootView) {
    return new CropBaseDialogResultBinding((LinearLayout) rootView);
  }
}
