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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import screens.Backend;

/** The app started from its launcher against the backend stand-in, and the tabs as MainActivity shows them. */
class MainTabsRule extends Backend {
    static final int TENOR = 2131361995, MINE = 2131363177, PACK = 2131363371, STICKER = 2131363407;

    MainActivity activity;
    private ActivityController<MainActivity> controller;

    /** One stand-in for the whole test run, the GIF host too (Tenor's client takes its host once). */
    MainTabsRule() {
        super(true);
    }

    @Override
    protected void before() throws Exception {
        super.before();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        controller.pause().stop().destroy();
        super.after();
    }

    /** Opens a tab the way the navigation does and returns its fragment. */
    Fragment show(int pageId) {
        activity.showPage(pageId, null, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(pageId);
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
