/*
 * Decides which incoming social pushes become notifications. A push for an id never stored is
 * shown at once. A push for a known id must pass a time or follower check, then joins a shared
 * competitor list, and the first entry starts a timer. When the timer fires, the winners are
 * picked, the round is reset, and the winners are saved and shown one by one with a configured
 * delay between them.
 */
package app.push2

import analytics.EventTracker
import com.google.gson.Gson
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean
import com.bratelio.sticker.utils.AppForeground
import com.bratelio.sticker.utils.ToastUtils
import app.config2.ConfigLoader
import app.task.CompeteTask
import events.MessageBus
import events.StickerEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import reactive.RxTimer
import java.util.concurrent.TimeUnit

/**
 * ========================================
 *  推送竞争系统
 * ========================================
 *
 *  多条推送排排坐，公平竞争谁是第一名~
 *  没推送过的直接推送，_(:з」∠)_
 */
abstract class PushCompetition {

    companion object {

        /**
         * Filled by enqueueCompetitor and emptied only by endCompete, either when the winners are
         * picked or when a never-seen id is pushed directly.
         */
        private val competitors = ArrayList<UserMsgPushBean>() // 参赛选手名单

        /**
         * A round is running only while this is non-null and not disposed; endCompete disposes it
         * but keeps the reference.
         */
        private var competeHandle: CompeteTask? = null // 竞技场计时器
        private const val TAG = "UesrNoti" // 竞技场播报

        @JvmStatic
        fun onPushReceived(pushData: Map<String, String>?) {
            if (!UserMessageStore.Storage.isPushEnabled()) {
                Logger.debug(TAG, "user closed push switch!")
                return
            }
            if (pushData.isNullOrEmpty()) {
                Logger.debug(TAG, "pushData null!")
                return
            }
            ToastUtils.showDebugToast("debug toast: 收到行为消息提醒 ${Gson().toJson(pushData)}")
            // A non-numeric pushType or malformed data JSON throws here and is only logged, so
            // that push is dropped. A missing pushType becomes -1.
            try {
                val user = UserMsgPushBean().apply {
                    id = pushData["id"]
                    pushType = pushData["pushType"]?.toInt() ?: -1
                    cover = pushData["cover"]
                    data = Gson().fromJson(pushData["data"], UserMsgPushBean.DataEntity::class.java)
                }
                enqueueCompetitor(user)
            } catch (e: Exception) {
                Logger.error(TAG, e)
            }
        }

        /**
         * 选派选手，进入竞技场
         */
        @Synchronized
        private fun enqueueCompetitor(user: UserMsgPushBean) {
            val messageStore = UserMessageStore.Storage
            // A never-seen id skips the competition and also ends any round in progress,
            // discarding its queued competitors.
            if (!messageStore.containsId(user.id)) {
                //如果未推送过，直接推送 不参与竞争
                sendNotification(user)
                messageStore.saveMessage(user)
                endCompete() //stop之前的队列
                Logger.debug(TAG, "This content not pushed, push direct.")
                return
            }

            val lastMessage = messageStore.getLastMessage(user.id)
            val now = System.currentTimeMillis()
            if (!user.isFollow) {
                //未关注的创作者，需要判断推送时间
                val lastTime = lastMessage?.pushTime ?: 0L
                if (now - lastTime < 3600000L) {
                    Logger.debug(TAG, "push time not enough. id = ${user.id}")
                    return
                }
            }

            val newFanCount = user.data?.fCount ?: 0
            val localFollow = lastMessage?.data?.fCount ?: 0
            // A followed creator needs strictly more followers than were stored: stored 10 and new
            // 10 is dropped, while new 11 enters.
            if (user.isFollow && newFanCount <= localFollow) {
                //关注的创作者，需要判断粉丝数量
                Logger.debug(TAG, "follow num not enough. target follow = $newFanCount local follow = $localFollow")
                return
            }

            //推入列表，进入竞争池中
            competitors.add(user)
            Logger.debug(TAG, "current competitors size = ${competitors.size}")

            //开启选拔赛，否则加成之前的选手
            if (competeHandle == null || competeHandle?.isDisposed() == true) {
                Logger.debug(TAG, "start compete!")
                val timeout = ConfigLoader.getInstance().pushCompeteTime
                Logger.debug(TAG, "remote compete time = $timeout")
                competeHandle = RxTimer.timer(timeout, TimeUnit.MILLISECONDS).subscribe { onCompeteTimeout(it) }
            } else {
                Logger.debug(TAG, "compete is started, no need to start.")
            }
        }

        /**
         * 决赛开打，好戏连台！
         */
        @Synchronized
        private fun onCompeteTimeout(current: Long?) {
            Logger.debug(TAG, "sub time = $current")
            val handle = competeHandle
            val winners = pickWinners() //挑选真命天子
            // The round is reset before sending, so pushes that arrive during the delays start a
            // new round instead of joining this one.
            endCompete()
            GlobalScope.launch {
                try {
                    val interval = ConfigLoader.getInstance().pushListSendInterval
                    Logger.debug(TAG, "noti interval = $interval")
                    for (index in winners.indices) {
                        val winner = winners[index]
                        // The delay comes before each send, so even the first winner waits one
                        // interval. A failed save or send is swallowed and the rest still go out.
                        delay(interval)
                        try {
                            UserMessageStore.Storage.saveMessage(winner)
                            sendNotification(winner)
                        } catch (ignored: Throwable) {
                            // 单条推送失败不影响后续推送
                        }
                    }
                    // The reset runs again only if no newer timer has replaced the handle this
                    // round started with.
                    synchronized(Companion) { if (competeHandle === handle) endCompete() }
                } catch (e: Throwable) {
                    Logger.error(TAG, e)
                }
            }
        }

        @Synchronized
        private fun pickWinners(): List<UserMsgPushBean> {
            val winners = ArrayList<UserMsgPushBean>()
            // The first non-followed competitor is the starting winner. If there is none, the
            // whole list is copied and every competitor is sent.
            for (i in competitors) { // 选择假人(followed == false)为第一选手
                if (!i.isFollow) {
                    winners.add(i)
                    Logger.debug(TAG, "fake winner id: " + i.id)
                    break
                }
            }
            if (winners.isEmpty()) {
                Logger.debug(TAG, "winners is empty")
                return ArrayList(competitors)
            }
            // 以关注创作者行为推送的重要性为准，选择真正的赢家
            for (jj in competitors) {
                if (jj.pushTotalWeight < winners.first().pushTotalWeight) {
                    Logger.debug(TAG, "compete result: fake winner win")
                } else if (jj.pushTotalWeight == winners.first().pushTotalWeight) {
                    Logger.debug(TAG, "compete result: draw")
                    if ((1..2).random() == 2) {
                        winners[0] = jj
                        Logger.debug(TAG, "compete result: random competitor win")
                    }
                } else if (jj.pushTotalWeight > winners.first().pushTotalWeight) {
                    Logger.debug(TAG, "compete result: competitor win")
                    winners[0] = jj
                }
            }
            return winners
        }

        /**
         * 掀桌啦，不争啦
         */
        @Synchronized
        private fun endCompete() {
            competeHandle?.dispose()
            competitors.clear()
            Logger.debug(TAG, "stop compete!")
        }

        /**
         * Called outside the lock from the coroutine. In the foreground it logs InApp and posts a
         * bus event; otherwise it logs OutApp and calls UserNotifier.
         */
        private fun sendNotification(winner: UserMsgPushBean) {
            if (AppForeground.isForeground()) {
                EventTracker.sendMap(
                    "Noti_Social_Send",
                    mapOf("portal" to "InApp")
                )
                ///收到推送，前台红点显示
                MessageBus.getDefault().post(StickerEvent(640000, "Red"))
            } else {
                EventTracker.sendMap(
                    "Noti_Social_Send",
                    mapOf("portal" to "OutApp")
                )
                UserNotifier.notifyUser(winner)
            }
        }
    }
}
