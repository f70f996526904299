/*
 * Queues upload tasks in KeyValueStore and replays them later on the IO dispatcher.
 * recordSimpleDIYTask serializes one DIY task under the "SimpleDIYRecord" key. publishSavedTasks
 * reads both the DIY and EditSave records, deletes both keys, then hands DIY tasks to the uploader
 * lambda and EditSave tasks to EditSaveTaskController.publish. Reads, removals and writes share a
 * lock on the class object. publishIfLoggedIn runs the replay only when the user is logged in.
 */
package com.calrolin.uc

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import storage.KeyValueStore

object UserCenterPublisher {
    private val gson = Gson()
    /**
     * Both record keys start with this prefix, e.g. "UserUploadTask:SimpleDIYRecord".
     */
    private const val DIY_KEY_PREFIX = "UserUploadTask:"

    fun publishIfLoggedIn() {
        // Every login state other than NOT_LOGIN goes on to publish.
        if (UserCenter.getInstance().getLoginState() == UserCenter.LoginState.NOT_LOGIN) return
        publishSavedTasks()
    }

    @JvmStatic
    fun publishSavedTasks() {
        CoroutineScope(Dispatchers.IO).launch {
            val diyTasks = arrayListOf<SimpleDIYPublishTask>()
            val tasks = arrayListOf<EditSavePublishTask>()
            // Same monitor as recordSimpleDIYTask, so no record can be written between the read
            // and the remove below.
            synchronized(UserCenterPublisher::class.java) {
                try {
                    val json = KeyValueStore.getInstance().getStringArray(DIY_KEY_PREFIX + "SimpleDIYRecord")
                    val type: Type? = SimpleDIYTaskType().getType()
                    // A missing key makes json!! throw, and a malformed element makes fromJson
                    // throw; since map finishes before addAll, either case adds none of this key's
                    // tasks.
                    diyTasks.addAll(json!!.map { gson.fromJson<SimpleDIYPublishTask>(it, type) })
                } catch (e: Exception) {
                    // records that fail to load are dropped
                }

                try {
                    val json = KeyValueStore.getInstance().getStringArray(DIY_KEY_PREFIX + "EditSaveRecord")
                    val type: Type? = object : TypeToken<EditSavePublishTask>() {}.type
                    tasks.addAll(json!!.map { gson.fromJson<EditSavePublishTask>(it, type) })
                } catch (e: Exception) {
                    // records that fail to load are dropped
                }

                // Both keys are removed even when parsing failed, so unreadable records are
                // discarded rather than retried; from here on the tasks exist only in memory.
                KeyValueStore.getInstance().remove(DIY_KEY_PREFIX + "SimpleDIYRecord")
                KeyValueStore.getInstance().remove(DIY_KEY_PREFIX + "EditSaveRecord")
            }

            if (diyTasks.isNotEmpty()) {
                diyTasks.forEach {
                    Logger.log("UserCenterPublisher", "upload SimpleDIY PublishTask : " + it.imgUri)
                    // When uploader is null the call is skipped, yet the record has already been
                    // removed.
                    uploader?.invoke(
                        it.styleTemplate,
                        it.imgUri,
                        it.portal,
                        it.publish,
                        it.bgPath,
                        it.styleTid,
                        it.classification,
                        it.tags,
                        it.sendEditorSaveUploadSucc
                    )
                }
            }

            if (tasks.isNotEmpty()) {
                tasks.forEach {
                    // Runs on the IO thread outside the lock, after storage has been cleared.
                    EditSaveTaskController.publish(it)
                }
            }
        }
    }

    /**
     * Must be assigned before publishSavedTasks runs; its parameters follow the field order of
     * SimpleDIYPublishTask.
     */
    var uploader :((styleTemplate: String?, imgUri: String, portal: String,
                                  publish: Boolean, bgPath: String,
                                  styleTid: String?, classification: String?, tags: List<String>?, sendEditorSaveUploadSucc: Boolean) -> Unit)? = null

    @JvmStatic
    fun recordSimpleDIYTask(
        styleTemplate: String?,
        imgUri: String,
        portal: String,
        publish: Boolean,
        bgPath: String,
        styleTid: String?,
        classification: String?,
        tags: List<String>?,
        sendEditorSaveUploadSucc: Boolean,
    ) {
        Logger.log("UserCenterPublisher", "record SimpleDIY PublishTask : " + imgUri)
        // Stores a one-element array, so each call replaces any earlier DIY record rather than
        // appending to it.
        CoroutineScope(Dispatchers.IO).launch { synchronized(UserCenterPublisher::class.java) { KeyValueStore.getInstance().put(DIY_KEY_PREFIX + "SimpleDIYRecord", arrayOf(gson.toJson(
            SimpleDIYPublishTask(
                styleTemplate,
                imgUri,
                portal,
                publish,
                bgPath,
                styleTid,
                classification,
                tags,
                sendEditorSaveUploadSucc
            )
        ))) } }
    }
}
