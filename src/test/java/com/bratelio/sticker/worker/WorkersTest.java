package com.bratelio.sticker.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.bratelio.sticker.moudle.detail.PackDetailScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import cl.CloudStorageTaskHelper;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import screens.Backend;

/** The workers, enqueued on WorkManager (with the app's WorkManager configuration) as a scheduler would. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    @Rule
    public Backend backend = new Backend();

    private Application app;
    private WorkManager workManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android names the app's main process after its package; Robolectric leaves the name out,
        // and WorkManager runs work right away only in the main process.
        app.getApplicationInfo().processName = app.getPackageName();
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // A WorkManager of this test's application (the process keeps the first one made).
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, config));
        workManager = WorkManager.getInstance(app);
    }

    @After
    public void tearDown() {
        WorkManagerImplExtKt.close(WorkManagerImpl.getInstance());
        WorkManagerImpl.setDelegate(null);
        CloudStorageTaskHelper.INSTANCE.getPackTasks().clear();
        CloudStorageTaskHelper.INSTANCE.getStickerTasks().clear();
    }

    @Test
    public void aPackDownloadIsFollowedUntilDoneThenNotified() throws Exception {
        MutableStateFlow<CloudStorageTaskHelper.TaskState> task =
                StateFlowKt.MutableStateFlow(new CloudStorageTaskHelper.TaskState(0));
        CloudStorageTaskHelper.INSTANCE.getPackTasks().put("p1", task);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class).build();
        workManager.enqueue(request);

        assertEquals(WorkInfo.State.RUNNING, await(request.getId(), WorkInfo.State.RUNNING));
        Thread.sleep(200);
        assertTrue(notifications("Download success") == null);
        task.setValue(new CloudStorageTaskHelper.TaskState(1));

        assertEquals(WorkInfo.State.SUCCEEDED, await(request.getId(), WorkInfo.State.SUCCEEDED));
        Notification done = notifications("Download success");
        assertNotNull(done);
        assertEquals("meme://sticker.example/m/category?tab=pack",
                shadowOf(done.contentIntent).getSavedIntent().getStringExtra("deep_link"));
        assertTrue(CloudStorageTaskHelper.INSTANCE.getPackTasks().isEmpty());
    }

    @Test
    public void theDownloadNoticeOpensTheAppThroughAnImmutableIntent() throws Exception {
        CloudStorageTaskHelper.INSTANCE.getPackTasks().put("p1",
                StateFlowKt.MutableStateFlow(new CloudStorageTaskHelper.TaskState(1)));
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class).build();
        workManager.enqueue(request);

        assertEquals(WorkInfo.State.SUCCEEDED, await(request.getId(), WorkInfo.State.SUCCEEDED));
        assertTrue(shadowOf(notifications("Download success").contentIntent).isImmutable());
    }

    @Test
    public void theAppsStartEnqueuesThePackNotificationWhoseTapOpensThePack() throws Exception {
        // The app's start once more: its first start ran before this test made its WorkManager.
        app.onCreate();
        assertTrue(Backend.await(() -> !packNoti().isEmpty()));
        assertEquals(WorkInfo.State.SUCCEEDED, await(packNoti().get(0).getId(), WorkInfo.State.SUCCEEDED));
        assertTrue(backend.requested("/r/p/tabs/random?"));

        // The tap starts the splash, which hands the pack's link on to the main screen, which opens the pack.
        PackDetailScreensTest.opensLoveCats(backend, shadowOf(notifications("Love Cats").contentIntent).getSavedIntent());
    }

    private List<WorkInfo> packNoti() {
        try {
            return workManager.getWorkInfosForUniqueWork("pack_noti").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private WorkInfo.State await(UUID id, WorkInfo.State state) throws Exception {
        WorkInfo.State now = null;
        for (int i = 0; i < 100 && now != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            now = workManager.getWorkInfoById(id).get().getState();
            if (now != state) Thread.sleep(50);
        }
        return now;
    }

    private Notification notifications(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && title.equals(t.toString())) return n;
        }
        return null;
    }
}
