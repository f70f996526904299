package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;
import com.calrolin.uc.MultiAppTracker;
import com.calrolin.uc.UserCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import core.AppContext;
import screens.Backend;
import storage.KeyValueStore;

/** Sign-in and sign-out through UserCenter's login dialog, the way the user screens open it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public Backend backend = new Backend();
    private final List<String> heard = new ArrayList<>();
    private final PromptListener listener = new PromptListener() {
        @Override
        public void onPromptToggle(boolean loggedIn) {
            heard.add("toggle " + loggedIn);
        }

        @Override
        public void onPromptCount(int count) {
            heard.add("count " + count);
        }

        @Override
        public void onPromptMessage(String message) {
            heard.add("message " + message);
        }

        @Override
        public void onPromptEvent(LoginPrompt prompt, int event, boolean withDoc) {
            heard.add("event " + prompt + " " + event + " " + withDoc);
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        UserCenter.getInstance().signOut();
    }

    private AppCompatActivity startHost() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return controller.setup().get();
    }

    private LoginDialog showLogin() {
        AppCompatActivity activity = startHost();
        UserCenter.showLoginDialog(activity.getSupportFragmentManager(), 0, "UserFollow", listener);
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginDialog) activity.getSupportFragmentManager().findFragmentByTag("user_login");
    }

    @Test
    public void testerSignsInByNameAndSignsOut() {
        LoginDialog dialog = showLogin();
        android.view.View view = dialog.requireView();
        ((android.widget.EditText) view.findViewById(R.id.name_input)).setText("Tester");
        ((android.widget.EditText) view.findViewById(R.id.password_input)).setText("test_password");
        view.findViewById(R.id.login_by_name_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.contains("toggle true"));
        assertTrue(heard.contains("message UPDATE_USER_INFO"));
        assertEquals("Tester", UserCenter.getInstance().getCurrentUser().getName());
        assertEquals(UserCenter.LoginState.LOGIN_NORMAL, UserCenter.getInstance().getLoginState());
        assertFalse(dialog.isAdded());

        UserCenter.getInstance().signOut();
        assertEquals(UserCenter.LoginState.NOT_LOGIN, UserCenter.getInstance().getLoginState());
        assertEquals("fake_id", UserCenter.getInstance().getUserId());
    }

    @Test
    public void googleSignInWithoutAnAccountFails() {
        LoginDialog dialog = showLogin();
        Activity activity = dialog.requireActivity();
        dialog.requireView().findViewById(R.id.google_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.getAction());

        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Login failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(UserCenter.LoginState.NOT_LOGIN, UserCenter.getInstance().getLoginState());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void googleSignInRegistersTheUserWithTheBackend() throws Exception {
        LoginDialog dialog = showLogin();
        dialog.requireView().findViewById(R.id.google_button).performClick();
        backend.answerSignIn(dialog.requireActivity());

        assertTrue(Backend.await(() -> heard.contains("message LOGIN_RETURN_MINE_TAG")));
        assertTrue(backend.awaitRequest("PUT /v1/r/u/users/" + UserCenter.getInstance().getUserId()));
    }

    @Test
    public void aSignedInUserIsSentWithTheDevicesAdvertisingId() throws Exception {
        Field aaid = MultiAppTracker.class.getDeclaredField("advertisingId"); // as Play services' AdvertisingIdClient gives it on a device
        aaid.setAccessible(true);
        aaid.set(null, "aaid-1");
        try {
            LoginDialog dialog = showLogin();
            dialog.requireView().findViewById(R.id.google_button).performClick();
            backend.answerSignIn(dialog.requireActivity());

            assertTrue(backend.awaitRequest("POST /v1/r/u/users/device"));
        } finally {
            aaid.set(null, null);
            KeyValueStore.getInstance().remove("key_last_post_uid");
            KeyValueStore.getInstance().remove("key_last_post_aaid");
        }
    }

    @Test
    public void disabledPromptShowsNoSheet() {
        AppCompatActivity activity = startHost();
        UserCenter.showLoginSheet(activity.getSupportFragmentManager(), LoginPrompt.MineTab, "MineTab", listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("user_login"));
        assertEquals(List.of("toggle false", "event MineTab 0 false"), heard);
    }
}
