/*
 * Fills the author section of a pack detail with a follow-us or follow-author label, a follow
 * button, and Facebook and Instagram contact buttons. When the item has no pack, the section is
 * hidden. Otherwise, missing author fields fall back to an empty AuthorInfo and to the app-wide
 * contact values from ConfigLoader.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import analytics.EventTracker;
import core.AppContext;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import app.config2.ConfigLoader;
import app.brand.ShareHelper;
import app.brand.UserFollowHelper;
import items.PackListItem;

public class AuthorViewHolder extends DetailViewHolder {
    public AuthorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackListItem packListItem, StickerPreviewAdapter.PreviewListener listener) {
        ViewStub viewStub = itemView.findViewById(R.id.stub_author);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }
        View section = itemView.findViewById(R.id.section_author);
        OnlineStickerPack onlineStickerPack = packListItem.getPack();
        if (onlineStickerPack == null) {
            section.setVisibility(View.GONE);
            return;
        }
        section.setVisibility(View.VISIBLE);
        TextView authorName = itemView.findViewById(R.id.author_name);
        // A null author info is replaced by a fresh AuthorInfo so the getters below need no null
        // checks.
        OnlineStickerPack.AuthorInfo authorInfo = onlineStickerPack.getAuthorInfo() == null ? new OnlineStickerPack.AuthorInfo() : onlineStickerPack.getAuthorInfo();
        // The follow-author label is used only when both the Facebook and Instagram names are set;
        // if either is empty, the follow-us label is shown.
        if (StringUtils.isEmpty(authorInfo.getFbName()) || StringUtils.isEmpty(authorInfo.getInsName())) {
            authorName.setText(R.string.pack_detail_follow_us);
        } else {
            authorName.setText(R.string.pack_detail_follow_author);
        }
        View followBtn = itemView.findViewById(R.id.author_follow);
        // Tapping follow records the follow and an event, then hides the button at once and shows
        // a toast; quick repeat taps are dropped by isFastClick.
        followBtn.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) return;
            UserFollowHelper.follow(authorInfo.getId());
            EventTracker.track("PackDetail_Follow_Clicked");
            followBtn.setVisibility(View.GONE);
            ToastUtils.show(AppContext.get(), "Follow Success!");
        });
        // The follow button appears only for an author with a non-empty id who is not already
        // followed, so a rebind after following keeps it hidden.
        followBtn.setVisibility(!StringUtils.isEmpty(authorInfo.getId()) && !UserFollowHelper.isFollowingId(authorInfo.getId()) ? View.VISIBLE : View.GONE);
        View fb = itemView.findViewById(R.id.btn_fb);
        fb.setVisibility(View.VISIBLE);
        TextView fbId = itemView.findViewById(R.id.tx_fb_id);
        // The shown text and the link target share one value: the author's Facebook name, or the
        // configured Facebook contact when that name is empty.
        String fbIdUrl = StringUtils.isEmpty(authorInfo.getFbName()) ? ConfigLoader.getInstance().getFacebookContact() : authorInfo.getFbName();
        fbId.setText(fbIdUrl);
        fb.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) return;
            EventTracker.track("PackDetail_FB_Clicked");
            ShareHelper.goFacebook(AppContext.get(), ShareHelper.getFacebookUri(AppContext.get(), fbIdUrl));
        });
        View ins = itemView.findViewById(R.id.btn_ins);
        ins.setVisibility(View.VISIBLE);
        TextView insId = itemView.findViewById(R.id.tx_ins_id);
        String insIdText = StringUtils.isEmpty(authorInfo.getInsName()) ? ConfigLoader.getInstance().getInstagramContact() : authorInfo.getInsName();
        insId.setText(insIdText);
        ins.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) return;
            EventTracker.track("PackDetail_Ins_Clicked");
            ShareHelper.goInstagram(AppContext.get(), ShareHelper.getInstagramUri(AppContext.get(), insIdText));
        });
    }
}
