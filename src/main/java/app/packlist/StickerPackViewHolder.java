/*
 * Binds a StickerPack into a list row: publisher, size, avatar, name with an animated-pack icon,
 * up to four sticker previews, an upload status icon and a whitelist button. bind resets each view
 * it touches on every call, then hands the whitelist button to styleWhitelistButton. Row taps go
 * to onItemClick, and taps on a not yet whitelisted button go to onWhitelistClick of the same
 * listener. bind also writes back to the pack, turning an upload status of 1 into 2.
 */
package app.packlist;

import app.feed.StylePackEntry;

import app.sticker.helper.PackRepository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import id.ItemAdapter;

import app.ui.progress.ProgressLayerDrawable;

import app.recommend2.UploadIndicator;

import core.AppContext;
import app.common.PackFlags;

import com.calrolin.uc.UserCenter;

public class StickerPackViewHolder extends PackViewHolder {

    public View itemView;
    private TextView infoText, nameText, publisherText, sizeText, hintText;
    private SimpleDraweeView avatarView;
    private ImageView uploadIcon, whitelistIcon;
    private LinearLayout stickerContainer;
    private View divider, ownerBadge;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        nameText = itemView.findViewById(R.id.name);
        publisherText = itemView.findViewById(R.id.publisher);
        avatarView = itemView.findViewById(R.id.avatar);
        sizeText = itemView.findViewById(R.id.size_text);
        divider = itemView.findViewById(R.id.divider);
        infoText = itemView.findViewById(R.id.install_count_text);
        whitelistIcon = itemView.findViewById(R.id.whitelist);
        uploadIcon = itemView.findViewById(R.id.iv_upload);
        stickerContainer = itemView.findViewById(R.id.pack_stickers_container);
        ownerBadge = itemView.findViewById(R.id.tv_owner);
        hintText = itemView.findViewById(R.id.hint_text);
    }

    /**
     * A whitelisted pack gets a static check icon with its listener and background removed;
     * otherwise a plus icon that calls onWhitelistClick, over the theme's
     * selectableItemBackground. Each branch sets the icon, listener and background, so a rebound
     * button never keeps the other state's listener.
     */
    private void styleWhitelistButton(ImageView button, StylePackEntry stylePack, ItemAdapter.OnItemClickListener listener) {
        StickerPack pack = (StickerPack) stylePack.getPack();
        if (pack.isWhitelisted()) {
            button.setImageResource(R.drawable.ic_check_circle_gradient_16dp);
            button.setClickable(false);
            button.setOnClickListener(null);
            ViewUtils.setViewBackground(button, null);
            return;
        }

        button.setImageResource(R.drawable.ic_plus_circle_gradient_16dp);
        button.setOnClickListener(v -> listener.onWhitelistClick(stylePack));
        TypedValue outValue = new TypedValue();
        button.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
    }

    public void bind(StylePackEntry stylePack, ItemAdapter.OnItemClickListener listener) {
        StickerPack pack = (StickerPack) stylePack.getPack();
        Context context = publisherText.getContext();
        publisherText.setText("@" + pack.obtainPublisher());
        sizeText.setText(Formatter.formatShortFileSize(context, pack.getTotalSize()));
        sizeText.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        // The default thumbnail is set first, so the avatar never keeps the previous pack's image
        // while a new one loads.
        avatarView.setImageResource(R.drawable.ic_pack_thumb_default);
        // A "boxpack" extra set to true swaps the avatar for a fixed drawable and skips loading
        // the pack's avatar URL.
        if (stylePack.getBooleanExtra("boxpack", false)) {
            avatarView.setImageResource(R.drawable.bg_new_friend);
        } else {
            ImageLoader.loadUrlAdaptive(avatarView, pack.getAvatar());
        }
        final Drawable animatedDrawable = pack.isAnimatedStickerPack() ? ContextCompat.getDrawable(AppContext.get(), R.drawable.svg_id_sticker_editor_animation) : null;
        if (animatedDrawable != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // minimum size first.
            animatedDrawable.setBounds(0, 0, animatedDrawable.getMinimumWidth(), animatedDrawable.getMinimumHeight());
        }
        // Passing null for non-animated packs clears an icon left from an earlier bind.
        nameText.setCompoundDrawables(null, null, animatedDrawable, null);
        nameText.setText(StringUtils.nonNull(pack.getName()));

        this.itemView.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) {
                return;
            }
            listener.onItemClick(stylePack);
        });

        this.uploadIcon.setVisibility(View.GONE);

        // Only packs whose identifier starts with ugc_ can show the upload icon. It appears when
        // flags.first is false and either flags.second is false or the current user's id differs
        // from the pack's publisher.
        if (StringUtils.startsWith(pack.getIdentifier(), "ugc_")) {
            PackFlags flags = PackRepository.findFlags(pack.getIdentifier());
            final boolean fromAm = flags.first;

            if (!fromAm && (!flags.second
                    || !TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), pack.getPublisher()))) {
                this.uploadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The upload status in the pack extras drives the icon. A status of 1 shows done once and
        // is rewritten to 2, so a later bind takes the progress path. 2 shows progress, 3 hides
        // the icon and 4 shows an error. Any other value, including the default 0, leaves the icon
        // as set above.
        int status = pack.getExtras().getIntExtra("upload_status", 0);
        switch (status) {
            case 1:
                UploadIndicator.showDone(this.uploadIcon, true, UploadIndicator.Type.UPLOAD);
                pack.getExtras().putExtra("upload_status", 2);
                break;
            case 2:
                // Skips showProgress when the icon already holds a ProgressLayerDrawable, so
                // repeated binds during an upload keep the existing indicator.
                if (!(this.uploadIcon.getDrawable() instanceof ProgressLayerDrawable)) {
                    UploadIndicator.showProgress(this.uploadIcon, true, UploadIndicator.Type.UPLOAD);
                }
                break;
            case 3:
                UploadIndicator.hide(this.uploadIcon);
                break;
            case 4:
                UploadIndicator.showError(this.uploadIcon, true, UploadIndicator.Type.UPLOAD);
                break;
        }

        this.ownerBadge.setVisibility(View.GONE);
        stickerContainer.removeAllViews();
        // At most four previews, e.g. a pack of 2 stickers gets 2 views and one of 30 gets 4. Each
        // preview loads from the pack's asset URI, keyed by identifier and image file name.
        int maxCount = Math.min(4, pack.getStickers().size());
        for (int i = 0; i < maxCount; i++) {
            SimpleDraweeView stickerView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.message_home_sticker_pack, stickerContainer, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerView.getLayoutParams();

            // 设置右边距
            int margin = stickerContainer.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4); // 设置右边距
            // Only the right margin is replaced, with the dp_4 dimension; the other three margins
            // from the layout are kept.
            params.setMargins(params.leftMargin, params.topMargin, margin, params.bottomMargin);

            stickerView.setLayoutParams(params);

            ImageLoader.loadUriAdaptive(stickerView, StickerPackLoader.getAssetUri(pack.getIdentifier(), pack.getStickers().get(i).getImageFileName()));
            stickerContainer.addView(stickerView);
        }

        styleWhitelistButton(whitelistIcon, stylePack, listener);
    }
}
