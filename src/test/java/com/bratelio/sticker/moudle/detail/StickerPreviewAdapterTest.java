package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.ImageLoader;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.feed.StickerItem;
import core.AppContext;
import db.ListItem;
import items.PackListItem;

/** The pack preview list: a new preview replaces the old stickers in place, and where each tap goes. */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewAdapterTest {

    @Test
    public void newPreviewReplacesTheStickersAndTapsReachTheListener() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ImageLoader.initFresco(RuntimeEnvironment.getApplication(), null);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        List<String> calls = new ArrayList<>();
        StickerPreviewAdapter adapter = new StickerPreviewAdapter(activity.getLayoutInflater(),
                new StickerPreviewAdapter.PreviewListener() {
                    @Override public void onItemClick(View view, ListItem item) { calls.add(((StickerItem) item).getUrl()); }
                    @Override public void onAddClick() { calls.add("add"); }
                    @Override public void onHeaderClick() { calls.add("header"); }
                    @Override public void onApplyClick() { }
                    @Override public void onReportClick() { }
                    @Override public void onItemShown(int pos) { }
                    @Override public void onShareClick(int pos) { }
                });
        OnlineStickerPack pack = new Gson().fromJson("{\"name\":\"Cats\"}", OnlineStickerPack.class);
        adapter.addItems(Collections.singletonList(new PackListItem(pack, PackListItem.TYPE_PACK_DETAIL, 0)));
        adapter.setPreviewList(Arrays.asList(Uri.parse("res:/add"), Uri.parse("https://x/a.webp")));
        adapter.setPreviewList(Arrays.asList(Uri.parse("res:/add"), Uri.parse("https://x/b.webp")));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, adapter.getItemCount());
        // The first preview goes in at the top, the second takes the first one's place.
        TextView name = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tx_pack_name);
        assertEquals("Cats", name.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        name.performClick();
        assertEquals(Arrays.asList("add", "https://x/b.webp", "header"), calls);
    }
}
