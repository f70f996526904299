/*
 * Lists the bundled anim assets in a two-column staggered grid and opens the sticker maker for the
 * one tapped. setupViews hands the items list to the adapter, fills it from the asset folder, then
 * notifies. A tap maps the asset path back to a sticker id and looks it up among the default
 * stickers. Visibility changes from the host pager animate the grid in or out.
 */
package ralmelix;

import api.sticker.StickerApi;
import analytics.EventTracker;
import feed.PageFragment;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.StringUtils;

import logging.Logger;
import app.anim.AnimationUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimTemplateFragment extends PageFragment {

    private final String logTag = "AnimTemplateFragment";
    private final AnimTemplateAdapter.OnItemClickListener itemClickListener = this::onItemClicked;
    /**
     * The adapter holds this exact list, so it must be changed in place with clear and addAll;
     * reassigning it would leave the adapter showing the old contents.
     */
    List items = new ArrayList();
    private RecyclerView recyclerView;
    private AnimTemplateAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_template, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private List loadAssetNames() {
        String ANIM_PATH = "anim";
        List list = new ArrayList<>();
        try {
            // Any failure, including an error from the asset manager, is caught below, and the
            // result is then an empty list, which leaves the grid empty.
            String[] assetList = requireContext().getAssets().list(ANIM_PATH);
            List stringList = Arrays.asList(assetList);
            list.clear();
            list.addAll(stringList);
            Logger.debug(logTag, "asset anims:" + Arrays.toString(assetList));

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    private void setupViews(View view) {
        adapter = new AnimTemplateAdapter(items, getLayoutInflater(), itemClickListener);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Clearing first keeps items from being listed twice when the view is created again for
        // the same fragment instance.
        items.clear();
        items.addAll(loadAssetNames());
        adapter.notifyDataSetChanged();

        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        EventTracker.track("AnimTemplate_Back_Click");
        requireActivity().finish();
    }

    private void onItemClicked(String assetName) {
        EventTracker.track("AnimTemplate_Item_Click");
        List<OnlineSticker> list = StickerApi.loadDefaultStickers();
        String stickerId = assetName.replace("asset:///anim/", "");
        stickerId = stickerId.replace(".webp", "");
        Logger.debug(logTag, "item click: " + stickerId);
        OnlineSticker sticker = null;
        for (OnlineSticker onlineSticker : list) {
            if (StringUtils.equals(onlineSticker.getId(), stickerId)) {
                sticker = onlineSticker;
                break;
            }
        }
        // A tapped asset with no matching default sticker is ignored without any feedback.
        if (sticker == null)
            return;
        ToolsMakerProcess.create().addFlags(64)
                .openSticker(requireActivity(), null, sticker, "pe", "PE", null);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // recyclerView is set only in setupViews, so visibility calls made before the view exists
        // are ignored.
        if (recyclerView == null) {
            return;
        }
        if (isVisible) {
            AnimationUtils.showWithAnimation(recyclerView, null);
        } else {
            AnimationUtils.hide(recyclerView, null);
        }
    }
}
