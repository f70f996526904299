package com.bratelio.sticker.moudle.message.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import app.push2.UserMessageStore;
import app.ui2.NotificationSheet;
import boot.ContextInstaller;
import databinding.SheetNotificationBinding;

/** The notification list shows the creator pushes the app has stored, below its title bar; its settings icon opens the push setting. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @Before
    public void setUp() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        UserMessageStore.Storage.clearAll();
    }

    @After
    public void tearDown() {
        UserMessageStore.setEnabled(true);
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
        ShadowLooper.idleMainLooper();
        // the list starts below the title bar, so its first row shows
        assertEquals(activity.findViewById(R.id.title_bar).getBottom(), list.getTop());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Anna made a new pack", title.getText().toString());
    }

    @Test
    public void theSettingsIconOpensTheSheetWherePushesAreSwitchedOff() {
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // the bar's buttons row, on its right
        ViewGroup bar = activity.findViewById(R.id.title_bar);
        ViewGroup icons = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        icons.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        NotificationSheet sheet = (NotificationSheet) activity.getSupportFragmentManager().findFragmentByTag("NotificationSettingDialog");
        assertTrue(sheet.requireDialog().isShowing());
        SheetNotificationBinding.bind(sheet.requireView()).toggle.performClick();
        assertFalse(UserMessageStore.isEnabled());
    }
}
