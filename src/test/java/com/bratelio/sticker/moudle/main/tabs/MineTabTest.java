package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.find;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.first;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mine3.DownloadedStickersFragment;
import app.mine3.MineCreateFragment;
import app.mine3.MineStickersFragment;
import mine2.MineV2Fragment;

/** The mine tab's stickers page: "Created" (with its make buttons) and "Download" (the user's downloaded stickers). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void createdOpensThePackMaker() {
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        MineCreateFragment created = find(mine, MineCreateFragment.class);
        View root = created.requireView();

        root.findViewById(R.id.create_pack_button).performClick();
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("MakePackActivity", opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void downloadListsTheDownloadedStickersAndATapOpensOne() {
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        MineStickersFragment stickers = find(mine, MineStickersFragment.class);
        first(stickers.requireView(), TabLayout.class).getTabAt(1).select();
        RecyclerView downloaded = list(find(stickers, DownloadedStickersFragment.class).requireView());
        assertTrue(await(() -> count(downloaded) > 0));
        assertTrue(await(() -> app.requested("/downloaded/stickers")));

        Intent opened = MainTabsRule.clickUntilStarted(app.activity, downloaded);
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().contains("Sticker"));
    }
}
