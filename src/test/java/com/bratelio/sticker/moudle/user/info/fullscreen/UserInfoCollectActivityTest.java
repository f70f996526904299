package com.bratelio.sticker.moudle.user.info.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;
import static screens.ComposeNodes.nodes;

import android.app.Activity;
import android.os.Looper;

import androidx.compose.ui.semantics.AccessibilityAction;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.jvm.functions.Function0;
import screens.Backend;

/** The user info page keeps the sex and age picked on the user when Done is pressed, syncs them and closes. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCollectActivityTest {
    @org.junit.Rule
    public Backend backend = new Backend();

    @After
    public void tearDown() {
        UserCenter.getInstance().signOut();
    }

    @Test
    public void pickedSexAndAgeAreKept() throws Exception {
        ActivityController<UserInfoCollectActivity> controller = Robolectric.buildActivity(UserInfoCollectActivity.class).setup();
        Activity activity = controller.get();
        click(activity, "Female");
        click(activity, "18-24");
        click(activity, "Done");

        User user = UserCenter.getInstance().getCurrentUser();
        assertEquals(Integer.valueOf(2), user.getSex());
        assertEquals(Integer.valueOf(18), user.getAge());
        assertTrue(activity.isFinishing());
        assertTrue(backend.awaitRequest("PUT /v1/r/u/users/" + user.getId()));
        controller.pause().stop().destroy();
    }

    private static void click(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityAction<Function0<Boolean>> action = clickable(nodes(activity), text);
        assertNotNull(text, action);
        action.getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
