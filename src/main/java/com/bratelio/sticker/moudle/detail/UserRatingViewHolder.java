/*
 * Binds a detail-list row where the user scores a pack, and then shows the pack's rating summary.
 * bind hides the row for kinds below 1, inflates the rating stub once, and hands off to
 * bindRatingBar. bindRatingBar restores the stored score and wires up the bar and the submit
 * button. A submit goes through submitRating, which locks the bar and reports the score; 1.5 s
 * later collapseRatingBar hides the input and calls bindRatingSummary. boundItem records the last
 * bound item, so a delayed collapse can tell whether the holder was rebound in the meantime.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import items.PackListItem;
import rating.RatingStore;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.Rating;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class UserRatingViewHolder extends DetailViewHolder {

    /**
     * Item from the latest bind call. The delayed collapse compares it by identity, so a recycled
     * holder does not collapse another item's rating layout.
     */
    private PackListItem boundItem;

    public UserRatingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Hides the input layout with a 400 ms animation across the parent, then shows the summary.
     * The parent cast needs itemView to be attached to a ViewGroup, which submitRating checks
     * before calling this.
     */
    private void collapseRatingBar(ViewGroup ratingLayout, PackListItem detailItem) {
        Transition transition = new AutoTransition();
        transition.setDuration(400);

        // The transition must begin before the visibility change, or the parent will not animate
        // the layout change.
        TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
        ratingLayout.setVisibility(View.GONE);

        bindRatingSummary(detailItem);
    }

    /**
     * Locks the input, reports the score and schedules the collapse. With a null listener it does
     * nothing and the button stays enabled. The float score is truncated by the cast, so 4.5
     * becomes 4.
     */
    private void submitRating(StickerPreviewAdapter.PreviewListener listener,
                              MaterialRatingBar mbRating, View mvSubmit, LoadingView loLoading,
                              PackListItem detailItem, ViewGroup ratingLayout, View v) {
        if (listener == null) {
            return;
        }
        int rating = (int) mbRating.getRating();
        mvSubmit.setEnabled(false);
        mvSubmit.setVisibility(View.INVISIBLE);
        // Indicator mode makes the bar read-only, so the score cannot change while the loading
        // view is showing.
        mbRating.setIsIndicator(true);

        loLoading.setVisibility(View.VISIBLE);
        listener.onToolSelected(rating);
        detailItem.getPack().addRating(rating);
        // Runs 1500 ms later against whatever the holder is bound to at that time. If the holder
        // was rebound to another item or detached, the collapse is skipped.
        ThreadUtils.postDelayed(() -> {
            if (boundItem == detailItem && itemView.getParent() instanceof ViewGroup) {
                collapseRatingBar(ratingLayout, detailItem);
            }
        }, 1500);
    }

    /**
     * Hides the summary when there is no pack, no rating object, or fewer than one rating;
     * otherwise fills in the score text, the count and the bar.
     */
    private void bindRatingSummary(PackListItem detailItem) {
        ViewGroup summaryLayout = itemView.findViewById(R.id.ll_rating_summary);

        if (detailItem.getPack() == null) {
            summaryLayout.setVisibility(View.GONE);
            return;
        }

        Rating summary = detailItem.getPack().getRating();

        if (summary == null || summary.getNumRatings() < 1) {
            summaryLayout.setVisibility(View.GONE);
            return;
        }

        // Animates only when the summary goes from hidden to shown and the row sits in a
        // RecyclerView, so rebinding an already visible summary starts no transition.
        if (!summaryLayout.isShown() && itemView.getParent() instanceof RecyclerView) {
            Transition transition = new AutoTransition();
            transition.setDuration(400);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
        }

        summaryLayout.setVisibility(View.VISIBLE);

        TextView numRatings = summaryLayout.findViewById(R.id.tv_num_score);
        TextView tvAverageScore = summaryLayout.findViewById(R.id.tv_average_score);
        RatingBar ratingBar = summaryLayout.findViewById(R.id.rb_rating);

        // Rounds to one decimal: 4.26 gives round(42.6) = 43, and 43 / 10f = 4.3.
        float averageScorePrecision = Math.round(summary.getAverageScore() * 10) / 10f;

        tvAverageScore.setText(String.valueOf(averageScorePrecision));
        numRatings.setText(itemView.getContext().getString(R.string.with_count, summary.getNumRatings() + ""));
        // The bar gets the unrounded average, so it can differ slightly from the text shown.
        ratingBar.setRating((float) summary.getAverageScore());
    }

    /**
     * Shows the input layout only when the item has a pack. The extra text row appears only for
     * kind 2. Listeners are replaced on every call, so reused views carry only the current item's
     * handlers.
     */
    private void bindRatingBar(PackListItem detailItem, StickerPreviewAdapter.PreviewListener previewListener) {
        ViewGroup ratingLayout = itemView.findViewById(R.id.ll_rating);

        if (detailItem.getPack() == null) {
            ratingLayout.setVisibility(View.GONE);
            return;
        }

        ratingLayout.setVisibility(View.VISIBLE);
        View llRatingText = itemView.findViewById(R.id.ll_rating_text);
        llRatingText.setVisibility(View.GONE);

        if (detailItem.getKind() == 2) {
            llRatingText.setVisibility(View.VISIBLE);
        }

        ViewGroup loDetailRating = itemView.findViewById(R.id.lo_detail_rating);
        View mvSubmit = itemView.findViewById(R.id.mv_submit);
        MaterialRatingBar mbRating = itemView.findViewById(R.id.mb_rating);
        LoadingView loLoading = itemView.findViewById(R.id.lo_loading);
        // The loading view and the lo_detail_rating group start hidden on every bind.
        loLoading.setVisibility(View.GONE);

        loDetailRating.setVisibility(View.GONE);
        // The previous change listener is removed before the stored score is applied, so restoring
        // the score does not fire it; the submit state then reads the restored score.
        mbRating.setOnRatingChangeListener(null);
        mbRating.setRating(RatingStore.getScore(detailItem.getPack().getIdentifier()));
        mvSubmit.setEnabled(mbRating.getRating() > 0);
        // Each change enables submit only for a score above 0. When a listener exists, it also
        // records and reports the truncated score right away, before any submit click.
        mbRating.setOnRatingChangeListener((materialRatingBar, rating) -> {
            mvSubmit.setEnabled(rating > 0);

            if (previewListener == null) {
                return;
            }

            detailItem.getPack().addRating((int) rating);
            previewListener.onToolSelected((int) rating);
        });

        mvSubmit.setOnClickListener(v -> submitRating(previewListener, mbRating,
                mvSubmit, loLoading, detailItem, ratingLayout, v));
    }

    @Override
    public void bind(PackListItem detailItem, StickerPreviewAdapter.PreviewListener listener) {
        boundItem = detailItem;
        // Kinds below 1 hide the whole row. boundItem is already updated at this point, so a
        // pending collapse for the previous item is skipped.
        if (detailItem.getKind() < 1) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        ViewStub stub = itemView.findViewById(R.id.vs_rating);
        // A ViewStub leaves its parent once inflated, so a missing stub or a null parent means the
        // layout was already inflated for this holder.
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }

        bindRatingBar(detailItem, listener);
    }
}
