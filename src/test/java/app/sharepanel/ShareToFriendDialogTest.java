package app.sharepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.manager.AdManager;
import app.share.SharePageUiConfig;
import app.share.ShareCollectData;
import app.share.ShareToFriendPageData;
import core.AppContext;
import share.ShareTypes;
import viewmodel.ShareViewModel;
import screens.Backend;

/** The share-to-friend panel, opened the way MainApplication's send panel opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareToFriendDialogTest {

    private AppCompatActivity startHost() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AdManager.createInstance();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return controller.setup().get();
    }

    private ShareToFriendDialog show(AppCompatActivity activity, OnlineSticker sticker) throws InterruptedException {
        return show(activity, sticker, null);
    }

    private ShareToFriendDialog show(AppCompatActivity activity, OnlineSticker sticker, File image)
            throws InterruptedException {
        ShareToFriendPageData data = new ShareToFriendPageData(new SharePageUiConfig("Send", true, true, ""),
                new ShareCollectData("StickerDetail", "Send"), "ndd1",
                new ShareTypes().get(ShareTypes.Type.UCROP_SEND), sticker, image, image != null, null, null);
        ShareToFriendDialog dialog = ShareToFriendDialog.Companion.newInstance(data);
        dialog.show(activity.getSupportFragmentManager(), "sd_send_queue");
        shadowOf(Looper.getMainLooper()).idle();
        ShareViewModel model = new ViewModelProvider(dialog).get(ShareViewModel.class);
        Backend.await(() -> model.getShareLink() != null);
        return dialog;
    }

    private void clickTarget(ShareToFriendDialog dialog, String title) {
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (title.contentEquals(((TextView) holder.itemView.findViewById(R.id.title)).getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no target " + title);
    }

    @Test
    public void moreSendsTheStickerLinkToTheShareSheetAndCloses() throws Exception {
        AppCompatActivity activity = startHost();
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st1");
        sticker.setShortId("AB12");
        ShareToFriendDialog dialog = show(activity, sticker);

        clickTarget(dialog, "More");
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Tap to download stickers https://getsticker.com/s/st1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void storedStickerLinkIsSharedToTelegramAsIs() throws Exception {
        AppCompatActivity activity = startHost();
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st2");
        sticker.setShareLink("https://getsticker.com/s/short");
        ShareToFriendDialog dialog = show(activity, sticker);

        clickTarget(dialog, "Telegram");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("https://getsticker.com/s/short", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageShareSendsTheStickerImageToFacebookThroughTheFileProvider() throws Exception {
        AppCompatActivity activity = startHost();
        File image = new File(activity.getFilesDir(), "sticker_wa_1.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st3");
        ShareToFriendDialog dialog = show(activity, sticker, image);

        clickTarget(dialog, "Facebook");
        Application app = RuntimeEnvironment.getApplication();
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("content", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void lineGetsTheWholeLinkEvenWhenItHasItsOwnQuery() throws Exception {
        AppCompatActivity activity = startHost();
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st4");
        sticker.setShareLink("https://getsticker.com/s/short?lang=en&from=app");
        ShareToFriendDialog dialog = show(activity, sticker);

        clickTarget(dialog, "Line");

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("Tap to download stickers https://getsticker.com/s/short?lang=en&from=app",
                sent.getData().getQueryParameter("text"));
    }

    @Test
    public void facebookOpensOneShareScreenWhenItOffersSeveral() throws Exception {
        AppCompatActivity activity = startHost();
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"com.facebook.composer.shareintent.ImplicitShareIntentHandler",
                "com.facebook.composer.shareintent.ShareToGroupsAlias"}) {
            ComponentName screen = new ComponentName("com.facebook.katana", name);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
        }
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st5");
        ShareToFriendDialog dialog = show(activity, sticker);

        clickTarget(dialog, "Facebook");

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("Tap to download stickers\nhttps://getsticker.com/s/st5", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPanelOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AdManager.createInstance();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("st6");
        show(controller.setup().get(), sticker);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("sd_send_queue"));
    }
}
