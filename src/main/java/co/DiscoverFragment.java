package co;

import com.bratelio.sticker.moudle.main.config.Tab;

import app.sticker.fragment.StickerMixFragment;
import sticker.config.MainTabConfig;

/**
 * The discover page: the stickers tab's first group of child tabs ("for you": new, DIY, daily top,
 * trending) under its own tab strip, each loading its online sticker list.
 */
public class DiscoverFragment extends StickerMixFragment {

    public DiscoverFragment() {
        for (Tab tab : MainTabConfig.INSTANCE.getStickerTabs()) {
            if (tab.getChildren() != null && !tab.getChildren().isEmpty()) {
                setCurrentTab(tab);
                return;
            }
        }
    }
}
