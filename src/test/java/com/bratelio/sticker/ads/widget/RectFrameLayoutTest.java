package com.bratelio.sticker.ads.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The frame's height follows its width times its ratio, also when the ratio changes after layout. */
@RunWith(RobolectricTestRunner.class)
public class RectFrameLayoutTest {

    @Test
    public void aNewRatioOnALaidOutFrameChangesItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RectFrameLayout frame = new RectFrameLayout(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (frame.getWidth() * 0.4f), frame.getHeight());

        frame.setRatio(1f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(frame.getWidth(), frame.getHeight());
    }
}
