package app.user.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;
import screens.Backend;

/** The delete-account dialog as the settings screen opens it: three steps, then a timed confirm. */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserDialogTest {
    private final List<Boolean> results = new ArrayList<>();

    private DeleteUserDialog show() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        DeleteUserDialog dialog = new DeleteUserDialog(controller.setup().get());
        dialog.setOnConfirmListener(confirmed -> {
            results.add(confirmed);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        return dialog;
    }

    private static void click(DeleteUserDialog dialog, int id) throws InterruptedException {
        Backend.clearTapGuards(); // clicks closer than 300 ms apart are dropped by the debounce
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmsOnlyAfterTheCountdown() throws InterruptedException {
        DeleteUserDialog dialog = show();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete_account),
                ((TextView) dialog.findViewById(R.id.left_button)).getText().toString());

        click(dialog, R.id.left_button);
        click(dialog, R.id.middle_button);
        TextView confirm = dialog.findViewById(R.id.right_button);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(confirm.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(confirm.isEnabled());
        click(dialog, R.id.right_button);
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMiddleButtonDuringTheCountdownLeavesConfirmOff() throws InterruptedException {
        DeleteUserDialog dialog = show();
        click(dialog, R.id.left_button);
        click(dialog, R.id.middle_button);
        TextView confirm = dialog.findViewById(R.id.right_button);
        assertFalse(confirm.isEnabled());

        click(dialog, R.id.middle_button);
        assertFalse(confirm.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(confirm.isEnabled());
        dialog.dismiss();
    }

    @Test
    public void cancelOnTheFirstStepClosesUnconfirmed() throws InterruptedException {
        DeleteUserDialog dialog = show();
        click(dialog, R.id.middle_button);
        assertEquals(List.of(false), results);
        assertFalse(dialog.isShowing());
    }
}
