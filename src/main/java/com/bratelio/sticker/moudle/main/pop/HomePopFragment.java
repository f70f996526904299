/*
 * Builds a vertical list of home pop cards each time the fragment resumes and routes taps on cards
 * and their items. loadCards runs on a background thread and assembles OnlineCards in a fixed
 * order from user state and local data. It wraps each card in a PopCardItem, may insert an ad
 * item, and hands the list to updateList. updateList applies it to HomePopAdapter on the UI
 * thread. The loading flag is set in the background task and cleared only in updateList, so
 * overlapping loads are dropped. itemListener decides what each card type or tool button opens.
 */
package com.bratelio.sticker.moudle.main.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bm.AdPopItem;
import bm.PopCardItem;

import bs.UserState;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.stickerstudio.text.R;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity;
import com.bratelio.sticker.moudle.maker.sticker.TextMakerActivity;
import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdInfo;

import app.sticker.maker.PackRepository;

import core.AppContext;

import app.analytics.EventParams;

import oj.AppGlobals;

import qh.BackgroundTask;
import qh.UiTask;

import ads.config.AdPlacements;

import db.ListItem;

import android.net.Uri;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import app.diversion.StoreNavigator;

import app.brand.LocalStickerHelper;
import app.brand.ToastHelper;
import app.brand.WaHelper;

import wm.CardClickListener;

import wn.HomePopAdapter;

import base.BaseFragment;

import app.login.ContentOpener;

import analytics.Analytics;

public class HomePopFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private HomePopAdapter adapter;

    /**
     * Shared by the background thread that sets it and the UI thread that clears it; it is true
     * from the start of a load until updateList runs.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private final CardClickListener itemListener = new CardClickListener() {
        @Override
        public void onCardClick(PopCardItem popCardItem) {
            // The card's data is used after the switch for its deep-link action.
            OnlineCard extraData = popCardItem.getCard();
            Analytics.logEvent("MainPop_Card_Click");
            // Types 501, 502, 503 and 504 return after their own handling. Types 506, 507 and 509,
            // and unknown types, fall through to the deep-link check below.
            switch (popCardItem.getType()) {
                case 501:
                case 502:
                    PresetActivity.openDesigner(getActivity(), "MainPop");
                    return;
                case 503:
                    // Toast state slot 0 is the one loadCards checks with shouldShowToast(0)
                    // before adding the 503 card.
                    ToastHelper.saveToastState(0, 1);
                    WaHelper.joinWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
                    Analytics.logEvent("MainPop_Join_Click");
                    return;
                case 504: {
                    // Falls back to the application context when the fragment is no longer
                    // attached to an activity.
                    Context context = getActivity() != null ? getActivity()
                            : AppContext.getContext();
                    Pair<String, String> data = PackRepository.getLastAdded();
                    // A null result, meaning no last-added pack, makes the tap do nothing.
                    if (data != null) {
                        ContentOpener.openPackAsync(context, data.first, "Pop", null);
                    }
                    return;
                }
                case 506:
                    Analytics.logEvent("MainPop_Sticker_Make");
                    AppContext.getContext().startActivity(PackEditPageActivity.newIntent(AppContext.getContext(), "Pop", null));
                    break;
                case 507:
                    StoreNavigator.openMarket(getActivity(), AppContext.getContext().getPackageName());
                    break;
                case 509:
                    Analytics.logEvent("MainPop_Status_Show");
                    break;
                default:
                    break;
            }
            // A card with an empty action stops here; otherwise its action opens as a deep link
            // with source "Home".
            if (StringUtils.isEmpty(extraData.getAction())) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", extraData.getTitle());
            ContentOpener.openDeepLink(getActivity(), Uri.parse(extraData.getAction()), "Home");
        }

        @Override
        public void onCardItemClick(PopCardItem cardItem, OnlineCardItem item) {
            if (cardItem.getType() == 501) {
                // action_id must be positive; the default of 0 means no tool was set, and the tap
                // is ignored.
                if (cardItem.getIntExtra("action_id", 0) <= 0) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = null;
                String action = "";
                // action_id holds a tool button's view id; each known id picks a maker screen and
                // an analytics label.
                switch (cardItem.getIntExtra("action_id", 0)) {

                    case R.id.meme_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 0);
                        action = "meme";
                        break;
                    case R.id.mask_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 1);
                        action = "mask";
                        break;
                    case R.id.text_btn:
                        intent = new Intent(getActivity(), TextMakerActivity.class);
                        action = "text";
                        break;
                    case R.id.subject_btn:
                        intent = new Intent(getActivity(), SimpleMakerActivity.class);
                        action = "subject";
                        break;
                    case R.id.gallery_btn:
                        // Gallery starts its screen directly and leaves intent null, so only the
                        // analytics step below runs for it.
                        getActivity().startActivity(PackEditPageActivity.newIntent(getActivity(), "home_pop", null));
                        action = "gallery";
                        break;
                    default:
                        break;
                }
                // An unknown id leaves action empty, so no event is logged and nothing is
                // launched.
                if (!StringUtils.isEmpty(action)) {
                    Analytics.logEvent("MainPop_Card_Tool_Click", EventParams.newBuilder()
                            .put("action", action).build());
                }
                if (intent != null) {
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            // Items of any other card type open their own action as a deep link.
            Analytics.logEvent("MainPop_Card_Item_Click");
            ContentOpener.openDeepLink(getActivity(), Uri.parse(item.getAction()), "Home");
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pop_list, container, false);
    }

    private void initList(View root) {
        recyclerView = root.findViewById(R.id.content_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        // The adapter gets itemListener, so card and item taps come back to the handlers above.
        adapter = new HomePopAdapter(getLayoutInflater(), itemListener);

        View header = getLayoutInflater().inflate(R.layout.header_home_pop, recyclerView, false);
        adapter.addHeaderView(header);

        recyclerView.setAdapter(adapter);

        // The state is set to 1 and then 2, so the adapter ends in state 2, the same state
        // showLoadingHeader sets.
        adapter.setLoadState(1);
        adapter.setLoadState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with refresh true, so the list is rebuilt in full. A resume
        // during an active load is dropped by the loading flag.
        loadCards("OnShow", true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList(view);
    }


    private void loadCards(final String source, final boolean refresh, boolean fromCache) {

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // compareAndSet lets only one load run at a time; a call made during a load
                // returns at once and is not queued.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }
                showLoadingHeader(refresh);

                List<OnlineCard> list = new ArrayList<>();
                UserState settings = AppGlobals.userState;

                // Card 501 is added only when the user is neither restricted nor limited; card 506
                // below uses the same check.
                if (!settings.isRestricted() && !settings.isLimited()) {
                    list.add(new OnlineCard(501));
                }
                StickerPack lastCollectedStickerPack = PackRepository.getLastPack();
                if (lastCollectedStickerPack != null) {
                    OnlineCard card = new OnlineCard(505);
                    // Card 505 carries the last collected pack in its extras.
                    card.getExtrasData().putExtra("local_pack", lastCollectedStickerPack);
                    list.add(card);
                }

                Pair<String, String> data = PackRepository.getLastAdded();
                if (data != null) {
                    OnlineCard card = new OnlineCard(504);
                    StickerPack stickerPack =
                            StickerPackLoader.getStickerPack(AppContext.getContext(), data.first);
                    // Card 504 is added only if the last-added id still loads a pack. Its name is
                    // formatted with that pack's name, and its title image comes from the pair's
                    // second value.
                    if (stickerPack != null) {
                        card.setName(AppContext.getContext().getString(R.string.main_pop_new_sticker_title, stickerPack.getName()));
                        card.setTitleImageUrl(data.second);
                        list.add(card);
                    }
                }
                if (!settings.isRestricted() && !settings.isLimited()) {
                    List<String> localStickerIds = Arrays.asList(LocalStickerHelper.getLocalStickers());
                    // Card 506 needs at least 3 local stickers; for example, 2 ids add no card.
                    if (CollectionUtils.size(localStickerIds) >= 3) {
                        OnlineCard card = new OnlineCard(506);
                        card.getExtrasData().putExtra("local_sticker_ids", localStickerIds);
                        list.add(card);
                    }
                }
                List<String> statusData = PackRepository.getFilePaths();
                if (!CollectionUtils.isEmpty(statusData)) {
                    OnlineCard card = new OnlineCard(509);
                    card.getExtrasData().putExtra("local_status_pathes", statusData);
                    list.add(card);
                }

                // Card 503 is added only when toast slot 0 allows it and the current user has no
                // group.
                if (ToastHelper.shouldShowToast(0)
                        && UserCenter.getInstance().getCurrentUser().getGroup() == null) {
                    list.add(new OnlineCard(503));
                }
                // Cards 502 and 507 are always appended last, so stickerList always holds at least
                // two items.
                list.add(new OnlineCard(502));
                list.add(new OnlineCard(507));
                List<ListItem> stickerList = new ArrayList<>();
                for (OnlineCard solidCard : list) {
                    stickerList.add(new PopCardItem(solidCard));
                }
                AdInfo adConfig = AdPlacements.get("mp1");
                if (adConfig != null && adConfig.isEnable()) {
                    AdPopItem adPopItem = new AdPopItem(adConfig);
                    // The ad goes at index min(3, size). With 6 cards it becomes the fourth entry;
                    // with only 502 and 507 it lands at index 2, the end.
                    stickerList.add(Math.min(3, stickerList.size()), adPopItem);
                }
                // refresh is passed on as updateHead.
                updateList(stickerList, refresh);
            }
        });
    }

    private void showLoadingHeader(final boolean refresh) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // Posted to the UI thread because the adapter is touched from a background load.
                adapter.setLoadState(2);
            }
        });
    }

    private void updateList(final List<ListItem> items, final boolean updateHead) {

        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                adapter.setLoadState(4);
                // The flag is cleared only here, after the list is applied, which allows the next
                // load.
                loading.set(false);
                // A refresh with no items clears the adapter completely.
                if (updateHead && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A non-refresh appends and notifies only the added items; a refresh replaces
                // everything and rebinds the whole list.
                if (!updateHead) {
                    adapter.addItems(items);
                    adapter.notifyItemsAdded(items);
                } else {
                    adapter.clearItems();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
