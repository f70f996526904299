/*
 * Keeps user push messages in the key-value store. A JSON list of push ids sits under
 * "USER_MSG_IDS", and each id's messages sit as a JSON array under the id itself as key.
 * saveMessage appends to an id's array and then registers the id. loadAll walks the id list in
 * stored order and joins every id's messages. Reads can write: loadMessages stores an empty array
 * for any id not yet registered.
 */
package app.push2

import com.google.gson.Gson
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import logging.Logger
import storage.KeyValueStore

abstract class UserMessageStore {

    companion object Storage {

        /**
         * Returns the registered ids parsed from "USER_MSG_IDS". When that key is empty, it seeds
         * the key and returns a new empty list, so callers get a mutable list they can add to.
         */
        private fun loadIds(): MutableList<String> {
            val json = KeyValueStore.getInstance()
                .getString("USER_MSG_IDS")
            Logger.d("UesrNoti", "ids : $json")
            if (StringUtils.isEmpty(json)) {
                val storeIds = mutableListOf<String>()
                KeyValueStore.getInstance()
                    .put("USER_MSG_IDS", storeIds)
                return storeIds
            } else {
                val storeIds: MutableList<String> =
                    ModelParser.createModels(json, String::class.java)!!
                return storeIds.ifEmpty { null } ?: mutableListOf()
            }
        }

        private fun loadMessages(pushId: String): MutableList<UserMsgPushBean> {
            // An unregistered id has its key reset to an empty array before the read, so whatever
            // was stored under that key is dropped; a first save for an id therefore starts from
            // an empty list.
            if (!loadIds().contains(pushId)) {
                val store = mutableListOf<UserMsgPushBean>()
                KeyValueStore.getInstance()
                    .put(pushId, Gson().toJson(store))
            }
            val values: MutableList<UserMsgPushBean> =
                ModelParser.createModels(
                    KeyValueStore.getInstance().getString(pushId),
                    UserMsgPushBean::class.java
                )!!
            return values.ifEmpty { null } ?: mutableListOf()
        }

        private fun addId(pushId: String) {
            val ids = loadIds()
            // Keeping ids unique stops loadAll from returning an id's messages twice.
            if (ids.contains(pushId)) return
            ids.add(pushId)
            KeyValueStore.getInstance()
                .put("USER_MSG_IDS", Gson().toJson(ids))
        }

        fun loadAll(): List<UserMsgPushBean> {
            val list = mutableListOf<UserMsgPushBean>()
            val ids = loadIds()
            if (!CollectionUtils.isEmpty(ids)) {
                for (id in ids) {
                    list.addAll(loadMessages(id))
                }
            }
            Logger.d("UesrNoti", "all list = ${Gson().toJson(list)}")
            return list
        }

        fun getLastMessage(pushId: String): UserMsgPushBean? {
            // The latest message saved for this id, or null if there is none.
            return loadMessages(pushId).lastOrNull()
        }

        fun containsId(pushId: String): Boolean {
            return loadIds().contains(pushId)
        }

        /**
         * Java callers see this as UserMessageStore.isEnabled(). It reads true until
         * setPushEnabled stores a value.
         */
        @JvmStatic @JvmName("isEnabled")
        fun isPushEnabled(): Boolean {
            return KeyValueStore.getInstance().getBoolean("USER_MSG_FLAG", true)
        }


        fun clearAll() {
            // The ids must be read before "USER_MSG_IDS" is removed below, or the per-id keys
            // could not be found.
            loadIds().forEach {
                KeyValueStore.getInstance().remove(it)
            }
            KeyValueStore.getInstance().remove("USER_MSG_IDS")
        }

        fun saveMessage(messageBean: UserMsgPushBean) {
            messageBean.pushTime = System.currentTimeMillis()
            Logger.d("UesrNoti", "msg push title = ${messageBean.pushTitle}")
            val messages = loadMessages(messageBean.id)
            messages.add(messageBean)
            KeyValueStore.getInstance()
                .put(messageBean.id, Gson().toJson(messages))
            // The id is registered only after its messages are written.
            addId(messageBean.id)
            Logger.d("UesrNoti", "save after = ${Gson().toJson(loadAll())}")
            Logger.d("UesrNoti", "save push id = ${messageBean.id}")
        }

        @JvmStatic @JvmName("setEnabled")
        fun setPushEnabled(flag: Boolean) {
            KeyValueStore.getInstance().put("USER_MSG_FLAG", flag)
        }
    }


}
