package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;

/**
 * Holds direct references to the layout root and its 29 child views, so callers skip repeated
 * lookups. Every field is non-null once an instance exists, because bind throws instead of
 * building a partial binding.
 */
public final class StickerPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout previewFrame;

    @NonNull
    public final CardView headerCard;

    @NonNull
    public final TextView previewTitle;

    @NonNull
    public final TextView likeText;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView shareText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView previewSubtitle;

    @NonNull
    public final FrameLayout progressFrame;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final CardView footerCard;

    @NonNull
    public final SimpleDraweeView avatarImage;

    @NonNull
    public final CardView previewCardSecond;

    @NonNull
    public final TextView viewText;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final LinearLayout topRow;

    @NonNull
    public final AccentColorSwipeRefreshLayout refreshLayout;

    @NonNull
    public final CardView bodyCard;

    @NonNull
    public final RecyclerView stickerList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final CardView previewCard;

    /**
     * This is the same object as rootView, because bind passes the root for both.
     */
    @NonNull
    public final LinearLayout rootForm;

    @NonNull
    public final ConstraintLayout infoLayout;

    /**
     * Parameter order differs from field order, and many parameters share a type: eight TextViews,
     * five ImageViews and five CardViews. Swapping arguments in bind still compiles but wires
     * views to the wrong fields.
     */
    private StickerPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImage,
            @NonNull FrameLayout progressFrame, @NonNull LoadingView loadingView,
            @NonNull FrameLayout contentFrame, @NonNull CardView headerCard,
            @NonNull TextView titleText, @NonNull ImageView actionImage, @NonNull View dividerView,
            @NonNull SimpleDraweeView avatarImage, @NonNull CardView bodyCard,
            @NonNull ImageView badgeImage, @NonNull ConstraintLayout infoLayout,
            @NonNull CardView footerCard, @NonNull RecyclerView stickerList,
            @NonNull View emptyView, @NonNull ImageView shareImage,
            @NonNull LinearLayout topRow, @NonNull LinearLayout rootForm,
            @NonNull CardView previewCard, @NonNull FrameLayout previewFrame,
            @NonNull TextView previewTitle, @NonNull ImageView previewImage,
            @NonNull CardView previewCardSecond, @NonNull TextView previewSubtitle,
            @NonNull AccentColorSwipeRefreshLayout refreshLayout, @NonNull TextView countText,
            @NonNull TextView likeText, @NonNull TextView shareText, @NonNull TextView commentText,
            @NonNull TextView viewText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.progressFrame = progressFrame;
        this.loadingView = loadingView;
        this.contentFrame = contentFrame;
        this.headerCard = headerCard;
        this.titleText = titleText;
        this.actionImage = actionImage;
        this.dividerView = dividerView;
        this.avatarImage = avatarImage;
        this.bodyCard = bodyCard;
        this.badgeImage = badgeImage;
        this.infoLayout = infoLayout;
        this.footerCard = footerCard;
        this.stickerList = stickerList;
        this.emptyView = emptyView;
        this.shareImage = shareImage;
        this.topRow = topRow;
        this.rootForm = rootForm;
        this.previewCard = previewCard;
        this.previewFrame = previewFrame;
        this.previewTitle = previewTitle;
        this.previewImage = previewImage;
        this.previewCardSecond = previewCardSecond;
        this.previewSubtitle = previewSubtitle;
        this.refreshLayout = refreshLayout;
        this.countText = countText;
        this.likeText = likeText;
        this.shareText = shareText;
        this.commentText = commentText;
        this.viewText = viewText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is not attached and gets no layout params from a container.
     */
    @NonNull
    public static StickerPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because it is dereferenced without a
     * check.
     */
    @NonNull
    public static StickerPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates detached while still passing parent, so parent only supplies layout
        // params. Attaching is done by hand afterwards so bind receives this layout's root rather
        // than the parent.
        View root = inflater.inflate(2131558438, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds every required child and builds the binding, or throws NullPointerException naming the
     * first child not found. It throws ClassCastException if rootView is not a LinearLayout.
     */
    @NonNull
    public static StickerPageBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so after a break it still names the view that was
        // missing.
        int id;
        // Any failed lookup breaks out of this block to the throw below. Only a full run of
        // lookups reaches the return.
        missingId: {
            id = 2131361912;
            // This searches the descendants of rootView, not rootView itself.
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = 2131361916;
            FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
            if (progressFrame == null) {
                break missingId;
            }

            id = 2131361923;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = 2131361908;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = 2131361939;
            CardView headerCard = ViewBindings.findChildViewById(rootView, id);
            if (headerCard == null) {
                break missingId;
            }

            id = 2131361953;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131361990;
            ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
            if (actionImage == null) {
                break missingId;
            }

            id = 2131362011;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = 2131362048;
            SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = 2131362052;
            CardView bodyCard = ViewBindings.findChildViewById(rootView, id);
            if (bodyCard == null) {
                break missingId;
            }

            id = 2131362061;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = 2131362205;
            ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = 2131362320;
            CardView footerCard = ViewBindings.findChildViewById(rootView, id);
            if (footerCard == null) {
                break missingId;
            }

            id = 2131362359;
            RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
            if (stickerList == null) {
                break missingId;
            }

            id = 2131362378;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = 2131362834;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = 2131362881;
            LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
            if (topRow == null) {
                break missingId;
            }

            // The root needs no lookup, but this cast fails if the layout root is not a
            // LinearLayout.
            LinearLayout rootForm = (LinearLayout) rootView;

            id = 2131362913;
            CardView previewCard = ViewBindings.findChildViewById(rootView, id);
            if (previewCard == null) {
                break missingId;
            }

            id = 2131362914;
            FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
            if (previewFrame == null) {
                break missingId;
            }

            id = 2131362925;
            TextView previewTitle = ViewBindings.findChildViewById(rootView, id);
            if (previewTitle == null) {
                break missingId;
            }

            id = 2131363195;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = 2131363553;
            CardView previewCardSecond = ViewBindings.findChildViewById(rootView, id);
            if (previewCardSecond == null) {
                break missingId;
            }

            id = 2131363799;
            TextView previewSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (previewSubtitle == null) {
                break missingId;
            }

            id = 2131363842;
            AccentColorSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = 2131364017;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = 2131364095;
            TextView likeText = ViewBindings.findChildViewById(rootView, id);
            if (likeText == null) {
                break missingId;
            }

            id = 2131364097;
            TextView shareText = ViewBindings.findChildViewById(rootView, id);
            if (shareText == null) {
                break missingId;
            }

            id = 2131364100;
            TextView commentText = ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = 2131364103;
            TextView viewText = ViewBindings.findChildViewById(rootView, id);
            if (viewText == null) {
                break missingId;
            }

            // rootForm is passed twice: once as the private root and once as the public field.
            return new StickerPageBinding(rootForm, coverImage, progressFrame,
                    loadingView, contentFrame, headerCard, titleText, actionImage, dividerView,
                    avatarImage, bodyCard, badgeImage, infoLayout, footerCard, stickerList, emptyView,
                    shareImage, topRow, rootForm, previewCard, previewFrame, previewTitle,
                    previewImage, previewCardSecond, previewSubtitle, refreshLayout, countText,
                    likeText, shareText, commentText, viewText);
        }
        // id still holds the lookup that returned null. A missing coverImage, for example, is
        // reported by its resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
