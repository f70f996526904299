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
    public final FrameLayout adContainer;

    @NonNull
    public final CardView rightBtn;

    @NonNull
    public final TextView previewTitle;

    @NonNull
    public final TextView subscribeText;

    @NonNull
    public final LoadingView adLoading;

    @NonNull
    public final ImageView moreBtn;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView adBadge;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView followText;

    @NonNull
    public final View avatarLayout;

    @NonNull
    public final TextView previewSubtitle;

    @NonNull
    public final FrameLayout makeBtnBg;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final CardView makeBtn;

    @NonNull
    public final SimpleDraweeView avatarImage;

    @NonNull
    public final CardView previewCardSecond;

    @NonNull
    public final TextView makeCountText;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final TextView stickerCountText;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final LinearLayout topRow;

    @NonNull
    public final AccentColorSwipeRefreshLayout refreshLayout;

    @NonNull
    public final CardView addBtn;

    @NonNull
    public final RecyclerView stickerList;

    @NonNull
    public final TextView title;

    @NonNull
    public final CardView previewCard;

    /**
     * This is the same object as rootView, because bind passes the root for both.
     */
    @NonNull
    public final LinearLayout rootForm;

    @NonNull
    public final ConstraintLayout clUserInfo;

    /**
     * Parameter order differs from field order, and many parameters share a type: eight TextViews,
     * five ImageViews and five CardViews. Swapping arguments in bind still compiles but wires
     * views to the wrong fields.
     */
    private StickerPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
            @NonNull FrameLayout makeBtnBg, @NonNull LoadingView adLoading,
            @NonNull FrameLayout contentFrame, @NonNull CardView rightBtn,
            @NonNull TextView title, @NonNull ImageView moreBtn, @NonNull View avatarLayout,
            @NonNull SimpleDraweeView avatarImage, @NonNull CardView addBtn,
            @NonNull ImageView adBadge, @NonNull ConstraintLayout clUserInfo,
            @NonNull CardView makeBtn, @NonNull RecyclerView stickerList,
            @NonNull View emptyView, @NonNull ImageView shareImage,
            @NonNull LinearLayout topRow, @NonNull LinearLayout rootForm,
            @NonNull CardView previewCard, @NonNull FrameLayout adContainer,
            @NonNull TextView previewTitle, @NonNull ImageView previewImage,
            @NonNull CardView previewCardSecond, @NonNull TextView previewSubtitle,
            @NonNull AccentColorSwipeRefreshLayout refreshLayout, @NonNull TextView stickerCountText,
            @NonNull TextView subscribeText, @NonNull TextView followText, @NonNull TextView authorName,
            @NonNull TextView makeCountText) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.makeBtnBg = makeBtnBg;
        this.adLoading = adLoading;
        this.contentFrame = contentFrame;
        this.rightBtn = rightBtn;
        this.title = title;
        this.moreBtn = moreBtn;
        this.avatarLayout = avatarLayout;
        this.avatarImage = avatarImage;
        this.addBtn = addBtn;
        this.adBadge = adBadge;
        this.clUserInfo = clUserInfo;
        this.makeBtn = makeBtn;
        this.stickerList = stickerList;
        this.emptyView = emptyView;
        this.shareImage = shareImage;
        this.topRow = topRow;
        this.rootForm = rootForm;
        this.previewCard = previewCard;
        this.adContainer = adContainer;
        this.previewTitle = previewTitle;
        this.previewImage = previewImage;
        this.previewCardSecond = previewCardSecond;
        this.previewSubtitle = previewSubtitle;
        this.refreshLayout = refreshLayout;
        this.stickerCountText = stickerCountText;
        this.subscribeText = subscribeText;
        this.followText = followText;
        this.authorName = authorName;
        this.makeCountText = makeCountText;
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
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = 2131361916;
            FrameLayout makeBtnBg = ViewBindings.findChildViewById(rootView, id);
            if (makeBtnBg == null) {
                break missingId;
            }

            id = 2131361923;
            LoadingView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = 2131361908;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = 2131361939;
            CardView rightBtn = ViewBindings.findChildViewById(rootView, id);
            if (rightBtn == null) {
                break missingId;
            }

            id = 2131361953;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131361990;
            ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }

            id = 2131362011;
            View avatarLayout = ViewBindings.findChildViewById(rootView, id);
            if (avatarLayout == null) {
                break missingId;
            }

            id = 2131362048;
            SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = 2131362052;
            CardView addBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBtn == null) {
                break missingId;
            }

            id = 2131362061;
            ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
            if (adBadge == null) {
                break missingId;
            }

            id = 2131362205;
            ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (clUserInfo == null) {
                break missingId;
            }

            id = 2131362320;
            CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
            if (makeBtn == null) {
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
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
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
            TextView stickerCountText = ViewBindings.findChildViewById(rootView, id);
            if (stickerCountText == null) {
                break missingId;
            }

            id = 2131364095;
            TextView subscribeText = ViewBindings.findChildViewById(rootView, id);
            if (subscribeText == null) {
                break missingId;
            }

            id = 2131364097;
            TextView followText = ViewBindings.findChildViewById(rootView, id);
            if (followText == null) {
                break missingId;
            }

            id = 2131364100;
            TextView authorName = ViewBindings.findChildViewById(rootView, id);
            if (authorName == null) {
                break missingId;
            }

            id = 2131364103;
            TextView makeCountText = ViewBindings.findChildViewById(rootView, id);
            if (makeCountText == null) {
                break missingId;
            }

            // rootForm is passed twice: once as the private root and once as the public field.
            return new StickerPageBinding(rootForm, backBtn, makeBtnBg,
                    adLoading, contentFrame, rightBtn, title, moreBtn, avatarLayout,
                    avatarImage, addBtn, adBadge, clUserInfo, makeBtn, stickerList, emptyView,
                    shareImage, topRow, rootForm, previewCard, adContainer, previewTitle,
                    previewImage, previewCardSecond, previewSubtitle, refreshLayout, stickerCountText,
                    subscribeText, followText, authorName, makeCountText);
        }
        // id still holds the lookup that returned null. A missing backBtn, for example, is
        // reported by its resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
