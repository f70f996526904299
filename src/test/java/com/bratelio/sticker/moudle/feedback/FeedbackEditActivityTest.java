package com.bratelio.sticker.moudle.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;

/** The feedback screen as the rate dialog opens it (FeedbackEditActivity.Launcher.start). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEditActivityTest {
    private FeedbackEditActivity open() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackEditActivity.Launcher.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<FeedbackEditActivity> controller = Robolectric.buildActivity(FeedbackEditActivity.class, intent);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void fiveCharactersCanBeSentByMail() {
        FeedbackEditActivity activity = open();
        EditText input = activity.findViewById(R.id.content_input);
        TextView submit = activity.findViewById(R.id.submit_button);

        input.setText("Nice");
        assertFalse(submit.isEnabled());
        input.setText("Nice!");
        assertTrue(submit.isEnabled());
        assertEquals("5/600", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());

        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Nice!"));
    }

    @Test
    public void textPastTheLimitIsCut() {
        FeedbackEditActivity activity = open();
        EditText input = activity.findViewById(R.id.content_input);
        input.setText(new String(new char[620]).replace('\0', 'a'));
        assertEquals(600, input.getText().length());
        assertEquals("600/600", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
    }
}
