package com.bratelio.sticker.moudle.main.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.main.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** The app started from its launcher against the backend stand-in, and the tabs as MainActivity shows them. */
class MainTabsRule extends ExternalResource {
    static final int TENOR = 2131361995, MINE = 2131363177, PACK = 2131363371, STICKER = 2131363407;

    /**
     * One stand-in for the whole test run: Tenor's client (TenorApiProvider) takes its host once, on
     * first use, so the host it took must keep answering.
     */
    private static BackendServer server;
    private int firstRequest;
    MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        if (server == null) server = BackendServer.start();
        firstRequest = server.requests().size();
        KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
        KeyValueStore.getInstance().put("super_gif_host", server.baseUrl());
        KeyValueStore.getInstance().putWithExpire("api_authorization", 1800000L, "debug-token");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab the way the navigation does and returns its fragment. */
    Fragment show(int pageId) {
        activity.showPage(pageId, null, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(pageId);
    }

    /** Lets the main looper and the app's background work run until the condition holds (or 10 s pass). */
    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The first fragment of the type among the given one and the fragments it holds, shown or not. */
    static <T extends Fragment> T find(Fragment root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (!root.isAdded()) return null;
        for (Fragment child : root.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /** The first RecyclerView in the view tree. */
    static RecyclerView list(View view) {
        return first(view, RecyclerView.class);
    }

    /** The first view of the type in the view tree. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    boolean requested(String path) {
        List<String> requests = server.requests();
        return requests.subList(firstRequest, requests.size()).stream().anyMatch(r -> r.contains(path));
    }

    /** Taps the list's rows in turn until one starts a screen of the app (a store-link footer starts none); its Intent, or null. */
    static Intent clickUntilStarted(Activity activity, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
        }
        return null;
    }
}
