package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.Analytics;
import core.AppContext;

/** Feedback on a pack that failed to add: a reason (and for "others" a text) is reported. */
@RunWith(RobolectricTestRunner.class)
public class PackFeedbackActivityTest {

    @Test
    public void chosenReasonIsReportedAndTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        List<String> events = new ArrayList<>();
        Analytics.Setup.setDelegate((name, params) -> events.add(name + " " + new java.util.TreeMap<String, Object>((Map<String, Object>) params)));
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        PackFeedbackActivity.start(host.setup().get());
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        PackFeedbackActivity activity = Robolectric.buildActivity(PackFeedbackActivity.class, started).setup().get();

        View submit = activity.findViewById(R.id.submitButton);
        submit.performClick();
        assertTrue(events.isEmpty());

        RadioGroup group = (RadioGroup) ((android.view.ViewGroup) activity.findViewById(R.id.reasonContainer)).getChildAt(0);
        group.check(group.getChildAt(group.getChildCount() - 1).getId());
        ((EditText) activity.findViewById(R.id.reportContent)).setText("it hangs");
        submit.performClick();

        assertEquals("[Pack_AddFailFeedback {content=it hangs, reason=others}]", events.toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reportSuccessContainer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
        Analytics.Setup.setDelegate(null);
    }
}
