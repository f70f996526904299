/*
 * Inflates or binds the sticker_page layout. It exposes 30 views as public fields: 29 children
 * found by id plus the LinearLayout root, which is also stored privately for getRoot. Both inflate
 * overloads end in bind. bind looks up each id in a fixed order, stops at the first missing one
 * and throws with that id's resource name. The root is cast partway through the sequence rather
 * than at the end. Several fields carry names that differ from the ids they are read from, so the
 * id-to-field mapping is defined only by bind.
 */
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

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;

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

    /**
     * Typed as a plain View, so whatever view the layout places under empty_view is accepted.
     */
    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView adBadge;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView followText;

    /**
     * Read from divider_view and typed as a plain View; the lookup accepts any view class there.
     */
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
     * Holds the same LinearLayout object as rootView. getRoot and this field return the same view.
     */
    @NonNull
    public final LinearLayout rootForm;

    @NonNull
    public final ConstraintLayout clUserInfo;

    /**
     * The constructor takes 31 arguments, and many share a type: nine TextView, four CardView,
     * five ImageView and three FrameLayout, among others. The call in bind must match this order
     * exactly, because swapping two arguments of the same type compiles but binds the wrong view
     * to a field.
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
        // Fields are assigned in parameter order, not declaration order. The declaration order
        // above has no effect on behavior.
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

    @NonNull
    public static StickerPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the page root gets no parent
        // layout params and is not added to any view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StickerPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the sticker_page root itself. A true
        // attachToParent then adds it to parent, which must be non-null in that case.
        View root = inflater.inflate(R.layout.sticker_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StickerPageBinding bind(@NonNull View rootView) {
        // id is assigned before every lookup. After a break it therefore names exactly the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.cover_image_2;
            // backBtn is read from cover_image_2. The name of the field and the name of the id do
            // not match, and the same holds for many of the lookups below.
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.progress_frame;
            // makeBtnBg comes from progress_frame and must be a FrameLayout.
            FrameLayout makeBtnBg = ViewBindings.findChildViewById(rootView, id);
            if (makeBtnBg == null) {
                break missingId;
            }

            id = R.id.lottie_center;
            // adLoading is read from lottie_center and must be a LoadingView; a different view
            // class under that id throws ClassCastException.
            LoadingView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = R.id.frame_layout2;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.main_action_button;
            // rightBtn is read from main_action_button as a CardView.
            CardView rightBtn = ViewBindings.findChildViewById(rootView, id);
            if (rightBtn == null) {
                break missingId;
            }

            id = R.id.title_text_4;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.action_image;
            ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View avatarLayout = ViewBindings.findChildViewById(rootView, id);
            if (avatarLayout == null) {
                break missingId;
            }

            id = R.id.avatar_view;
            SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.body_card;
            // addBtn is read from body_card and makeBtn from footer_card. Both are CardView, so
            // only the ids keep them apart.
            CardView addBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBtn == null) {
                break missingId;
            }

            id = R.id.badge_image_3;
            ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
            if (adBadge == null) {
                break missingId;
            }

            id = R.id.info_layout;
            // The user info block must be a ConstraintLayout under info_layout.
            ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (clUserInfo == null) {
                break missingId;
            }

            id = R.id.footer_card;
            CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
            if (makeBtn == null) {
                break missingId;
            }

            id = R.id.sticker_list;
            // The sticker list must be a RecyclerView found under sticker_list.
            RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
            if (stickerList == null) {
                break missingId;
            }

            id = R.id.empty_view;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.share_image;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = R.id.top_row;
            LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
            if (topRow == null) {
                break missingId;
            }

            // The cast happens after 17 successful lookups. A page whose root is not a
            // LinearLayout therefore fails here with ClassCastException, but only if those 17
            // children were all found first.
            LinearLayout rootForm = (LinearLayout) rootView;

            id = R.id.preview_card;
            CardView previewCard = ViewBindings.findChildViewById(rootView, id);
            if (previewCard == null) {
                break missingId;
            }

            id = R.id.preview_frame_2;
            // adContainer is read from preview_frame_2.
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.preview_title;
            TextView previewTitle = ViewBindings.findChildViewById(rootView, id);
            if (previewTitle == null) {
                break missingId;
            }

            id = R.id.preview_image_2;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.preview_card_second;
            // previewCardSecond is a separate CardView lookup from previewCard; both must be
            // present.
            CardView previewCardSecond = ViewBindings.findChildViewById(rootView, id);
            if (previewCardSecond == null) {
                break missingId;
            }

            id = R.id.preview_subtitle;
            TextView previewSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (previewSubtitle == null) {
                break missingId;
            }

            id = R.id.refresh_layout_3;
            // The refresh layout uses refresh_layout_3, a different id from the refresh_layout_2
            // that RefreshListBinding reads.
            AccentColorSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.text3_2;
            // text3_2 also appears in TabPagerBinding, where it must be a ConstraintLayout. Here
            // it must be a TextView, which is possible because each binding searches only its own
            // root.
            TextView stickerCountText = ViewBindings.findChildViewById(rootView, id);
            if (stickerCountText == null) {
                break missingId;
            }

            id = R.id.like_text;
            // subscribeText is read from like_text, followText from share_text, authorName from
            // comment_text and makeCountText from view_text.
            TextView subscribeText = ViewBindings.findChildViewById(rootView, id);
            if (subscribeText == null) {
                break missingId;
            }

            id = R.id.share_text;
            TextView followText = ViewBindings.findChildViewById(rootView, id);
            if (followText == null) {
                break missingId;
            }

            id = R.id.comment_text;
            TextView authorName = ViewBindings.findChildViewById(rootView, id);
            if (authorName == null) {
                break missingId;
            }

            id = R.id.view_text;
            TextView makeCountText = ViewBindings.findChildViewById(rootView, id);
            if (makeCountText == null) {
                break missingId;
            }

            // rootForm is passed twice, once as the private root and once as the public field, so
            // both hold the same view.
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
