package com.yalantis.ucrop.widgets.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.TextStyle;
import com.yalantis.ucrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import core.AppContext;

/** Writing a text sticker: the text, a font and a colour go to the maker when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TextEditFragmentTest {

    private static class Added {
        String text;
        TextColor color;
        int font;
        String styleId;
    }

    private TextEditFragment open(AtomicReference<Added> added, AtomicReference<Integer> cancelled) {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        TextEditFragment fragment = TextEditFragment.newInstance(-1, "", null, null, null, null,
                52f, -1, Gravity.CENTER, "DiyMaker", "style_1");
        fragment.setListener(new TextEditFragment.TextEditListener() {
            @Override
            public void onAdd(Bitmap bitmap, String text, TextColor textColor, SizeConfig sizeConfig,
                    BackgroundColor backgroundColor, ShadowParams shadowParams, float fontSize,
                    int fontFamily, int alignment, String id) {
                Added a = new Added();
                a.text = text;
                a.color = textColor;
                a.font = fontFamily;
                a.styleId = id;
                added.set(a);
            }

            @Override
            public void onUpdate(Bitmap bitmap, int index, String text, TextColor textColor,
                    SizeConfig sizeConfig, BackgroundColor backgroundColor, ShadowParams shadowParams,
                    float fontSize, int fontFamily, int alignment) {
            }

            @Override
            public void onCancel(int index) {
                cancelled.set(index);
            }

            @Override
            public void onDelete(int index) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void layout(RecyclerView list) {
        list.measure(1080, 200);
        list.layout(0, 0, 1080, 200);
    }

    @Test
    public void confirmsTheTextWithTheChosenFontAndColour() {
        AtomicReference<Added> added = new AtomicReference<>();
        TextEditFragment fragment = open(added, new AtomicReference<>());
        android.view.View view = fragment.requireView();
        assertFalse(view.findViewById(R.id.f).isEnabled());

        ((EditText) view.findViewById(R.id.W)).setText("Hello");
        RecyclerView fonts = view.findViewById(R.id.b0);
        layout(fonts);
        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a0).performClick();
        RecyclerView colors = view.findViewById(R.id.Z);
        layout(colors);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(view.findViewById(R.id.f).isEnabled());
        view.findViewById(R.id.f).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(added.get());
        assertEquals("Hello", added.get().text);
        assertEquals(TextStyle.getFontResIdArray()[1], added.get().font);
        assertEquals(TextStyle.getColors().get(2).getColor(), added.get().color.getColor());
        assertEquals("style_1", added.get().styleId);
    }

    @Test
    public void doneWithoutTextCancelsTheNewText() {
        AtomicReference<Added> added = new AtomicReference<>();
        AtomicReference<Integer> cancelled = new AtomicReference<>();
        TextEditFragment fragment = open(added, cancelled);

        fragment.requireView().findViewById(R.id.q).performClick();

        assertEquals(Integer.valueOf(-1), cancelled.get());
        assertEquals(null, added.get());
    }

    @Test
    public void confirmAfterLeavingAndComingBackUpdatesTheEditedText() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        TextEditFragment fragment = TextEditFragment.newInstance(2, "Hi", null, null, null, null,
                52f, -1, Gravity.CENTER, "DiyMaker", "style_1");
        AtomicReference<String> added = new AtomicReference<>();
        AtomicReference<Integer> updated = new AtomicReference<>();
        fragment.setListener(new TextEditFragment.TextEditListener() {
            @Override
            public void onAdd(Bitmap bitmap, String text, TextColor textColor, SizeConfig sizeConfig,
                    BackgroundColor backgroundColor, ShadowParams shadowParams, float fontSize,
                    int fontFamily, int alignment, String id) {
                added.set(text);
            }

            @Override
            public void onUpdate(Bitmap bitmap, int index, String text, TextColor textColor,
                    SizeConfig sizeConfig, BackgroundColor backgroundColor, ShadowParams shadowParams,
                    float fontSize, int fontFamily, int alignment) {
                updated.set(index);
            }

            @Override
            public void onCancel(int index) {
            }

            @Override
            public void onDelete(int index) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        controller.pause().stop().restart().start().resume();
        ((EditText) fragment.requireView().findViewById(R.id.W)).setText("Hello");
        fragment.requireView().findViewById(R.id.f).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(2), updated.get());
        assertEquals(null, added.get());
    }
}
