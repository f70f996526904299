package viewmodel

import androidx.lifecycle.ViewModel
import app.push2.UserMessageStore
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean

/** The user's saved push messages, read once when the screen's model is made. */
class NotificationViewModel : ViewModel() {
    val notifications: List<UserMsgPushBean> = UserMessageStore.loadAll()
}
