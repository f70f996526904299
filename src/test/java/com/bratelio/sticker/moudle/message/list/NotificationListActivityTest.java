package com.bratelio.sticker.moudle.message.list;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push2.UserMessageStore;
import boot.ContextInstaller;

/** The notification list shows the creator pushes the app has stored. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @Before
    public void setUp() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        UserMessageStore.Storage.clearAll();
    }

    @Test
    public void storedPushIsListed() {
        UserMsgPushBean bean = new UserMsgPushBean();
        bean.setId("p1");
        bean.setPushType(1);
        bean.setData(new Gson().fromJson("{\"title\":\"Anna made a new pack\"}", UserMsgPushBean.DataEntity.class));
        UserMessageStore.Storage.saveMessage(bean);

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Anna made a new pack", title.getText().toString());
    }
}
