package com.bratelio.sticker.moudle.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.push2.UserMessageStore;
import boot.ContextInstaller;
import screens.Backend;

/** The messages page lists the stored creator pushes under its title; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {

    @Before
    public void setUp() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        UserMessageStore.Storage.clearAll();
    }

    @After
    public void tearDown() {
        UserMessageStore.Storage.clearAll();
    }

    @Test
    public void storedMessagesAreListed() {
        UserMsgPushBean bean = new UserMsgPushBean();
        bean.setId("s11");
        bean.setPushType(0);
        bean.setData(new Gson().fromJson("{\"title\":\"Ana posted a sticker\"}", UserMsgPushBean.DataEntity.class));
        UserMessageStore.Storage.saveMessage(bean);

        ActivityController<MsgDetailActivity> controller = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)).setup();
        MsgDetailActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ana posted a sticker", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(Backend.texts(activity.findViewById(R.id.title_bar)).contains("Messages|"));

        // The bar's first child is its back button.
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
