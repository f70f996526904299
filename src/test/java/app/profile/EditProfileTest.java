package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.bratelio.sticker.widgets.CommonTitleView;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.yalantis.ucrop.UCropActivity;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import api.sticker.UserApi;
import app.gallery.FakeMediaStore;
import mine2.MineV3ViewModel;
import screens.Backend;

/**
 * The signed-in user edits the profile from Settings (its "Edit profile" entry opens EditProfileDialogFragment,
 * as the mine page's user header does): the saved name goes to the backend and shows; a gallery photo picked on
 * the avatar's sheet (EditUserInfoPhotoFragment) is uploaded as the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public Backend backend = new Backend();
    private ActivityController<SettingsActivity> screen;
    private String id;
    private User user;

    /** Logged in through the app's login sheet. */
    @Before
    public void logIn() throws Exception {
        id = backend.logIn();
        user = UserCenter.getInstance().getCurrentUser();
    }

    @After
    public void close() throws InterruptedException {
        // UserApi.syncUserInfo sends the profile once (after the Backend rule's PUT that made the user known);
        // its answer becomes the current user, so it lands before the sign-out.
        await(() -> backend.server.requests().stream().filter(r -> r.startsWith("PUT /v1/r/u/users/" + id)).count() >= 2);
        Thread.sleep(300);
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditProfileDialogFragment openEditor() {
        screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.editProfileEntry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (EditProfileDialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("EditUserInfoDialogFragment");
    }

    @Test
    public void savedNameReachesTheBackendAndShowsInSettings() throws Exception {
        EditProfileDialogFragment editor = openEditor();
        EditText name = editor.requireView().findViewById(R.id.name_input);
        // The editor loads the user's profile as the backend keeps it (the seed's, or what the app registered
        // for the user on resume) and shows it; a name typed before it lands would be overwritten.
        MineV3ViewModel profile = new ViewModelProvider(editor).get(MineV3ViewModel.class);
        assertTrue(backend.server.requests().toString(), await(() -> profile.getUserInfoState().getValue().getUser() != user));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getUserInfoState().getValue().getUser().getName(), name.getText().toString());

        name.setText("Dog");
        ((CommonTitleView) editor.requireView().findViewById(R.id.title_view)).getRightView().performClick();

        assertTrue(backend.server.requests().toString(), backend.awaitRequest("PUT /v1/r/u/users/" + id));
        assertTrue(await(() -> !editor.isAdded()));
        assertEquals("Dog", ((TextView) screen.get().findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void aGalleryPhotoBecomesTheAvatarOnSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        FakeMediaStore.addPicture(app.getCacheDir(), "me.png", 64, Color.BLUE);
        EditProfileDialogFragment editor = openEditor();
        editor.requireView().findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditUserInfoPhotoFragment sheet = (EditUserInfoPhotoFragment) editor.getChildFragmentManager().findFragmentByTag("MineAvatarWayDialogFragment");
        sheet.requireView().findViewById(R.id.gallery_button).performClick();

        ShadowActivity host = shadowOf(screen.get());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        host.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        assertTrue(await(() -> !sheet.isAdded()));

        ((CommonTitleView) editor.requireView().findViewById(R.id.title_view)).getRightView().performClick();
        assertTrue(backend.server.requests().toString(), backend.awaitRequest("POST /v1/r/u/users/" + id + "/avatar"));
        assertTrue(backend.awaitRequest("PUT /v1/r/u/users/" + id));
        assertTrue(await(() -> !editor.isAdded()));
        assertTrue(UserCenter.getInstance().getPhotoUrl(), UserCenter.getInstance().getPhotoUrl().contains(id + "-avatar"));
    }

    @Test
    public void aProfileSyncAnswersOnce() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        UserApi.syncUserInfo(true, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                answers.incrementAndGet();
            }

            @Override
            public void onFailure(Result result) {
                answers.incrementAndGet();
            }
        });
        assertTrue(await(() -> answers.get() > 0));
        Thread.sleep(500);
        assertEquals(1, answers.get());
    }

    /** Runs the main looper until the condition holds (or ~10 s pass). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
