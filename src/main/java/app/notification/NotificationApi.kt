/*
 * Picks the content for a resident notification, either one random sticker pack or a set of loose
 * stickers, and hands it to a callback as a NotiType. getResidentContent first tries to reuse the
 * NotiType JSON saved by an earlier run, as long as the stored click flag is false. Otherwise it
 * requests a random endpoint through HttpApiHelper and parses the reply with parseRandomPack or
 * parseStickers. It then moves up to four cached thumbnails into the directory from getNotiDir
 * using moveFile and wraps their FileProvider URIs. The three KeyValueStore keys
 * last_resident_noti_type, last_resident_noti_object and has_click_resident_noti carry the state
 * between calls.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.notification

import android.content.Context
import androidx.core.content.FileProvider
import app.sticker.helper.LocalFileHelper
import app.config2.ConfigLoader
import core.AppContext
import storage.KeyValueStore
import logging.Logger
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.notification.NotiPack
import com.bratelio.sticker.moudle.notification.NotiSticker
import com.bratelio.sticker.moudle.notification.NotiStickers
import com.bratelio.sticker.moudle.notification.NotiType
import com.bratelio.sticker.moudle.notification.NotiTypeJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import notification.NotificationType

/**
 * Builds packs with a Gson that skips fields matched by StringUtils.containsAny against
 * updateTime, author and area. It keeps only packs with at least four stickers and returns one of
 * them at random, or null when none qualify. For example, packs holding 3, 5 and 4 stickers leave
 * the second and third as candidates.
 */
private fun parseRandomPack(content: String): OnlineStickerPack? {
    val stickerPacks = ModelFactory.createModels<OnlineStickerPack>(
        content,
        OnlineStickerPack::class.java,
        GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return StringUtils.containsAny(
                    f.name,
                    "updateTime",
                    "author",
                    "area"
                )
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create()
    )
    // Null entries are dropped so that it.stickers below can be dereferenced. A null list from
    // createModels still throws at the !! that follows.
    CollectionUtils.removeNullElements(stickerPacks)

    val realList = mutableListOf<OnlineStickerPack>()
    stickerPacks!!.forEach {
        // Four matches the cap applied in the PACK branch of getResidentContent, so a chosen pack
        // can fill every slot if its thumbnails are cached.
        if (it.stickers.size >= 4) {
            realList.add(it)
        }
    }
    return if (realList.isEmpty()) null else realList.random()
}

/**
 * Uses the same field exclusions as parseRandomPack but keeps every non-null sticker in response
 * order, with no size filter.
 */
private fun parseStickers(content: String): List<OnlineSticker> {
    val stickerPacks = ModelFactory.createModels<OnlineSticker>(
        content,
        OnlineSticker::class.java,
        GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return StringUtils.containsAny(
                    f.name,
                    "updateTime",
                    "author",
                    "area"
                )
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create()
    )
    CollectionUtils.removeNullElements(stickerPacks)
    return stickerPacks!!.toList()
}


/**
 * Resolves filesDir/noti and creates it on demand. The result of mkdirs is not checked, and the
 * directory is looked up again for every moved file.
 */
fun getNotiDir(): File {
    val notiDir = File(AppContext.get().filesDir, "noti")
    if (!notiDir.exists()) {
        notiDir.mkdirs()
    }
    return notiDir
}

/**
 * Moves a file by copying its bytes through channels and deleting the source. The target keeps the
 * source name, and any file already there is truncated by FileOutputStream and overwritten.
 */
@Throws(IOException::class)
private fun moveFile(source: File, targetDir: File): File {
    val target = File(targetDir, source.name)
    var targetChannel: FileChannel? = null
    var sourceChannel: FileChannel? = null
    return try {
        targetChannel = FileOutputStream(target).channel
        sourceChannel = FileInputStream(source).channel
        sourceChannel.transferTo(0, sourceChannel.size(), targetChannel)
        // The source channel is closed before the delete. The finally block closes it again, which
        // has no effect on an already closed channel.
        sourceChannel.close()
        // The return value of delete is ignored, so the target is returned even if the source
        // remains.
        source.delete()
        target
    } finally {
        sourceChannel?.close()
        targetChannel?.close()
    }
}

/**
 * 获取常驻通知要显示的 sticker 或 pack；上次保存的内容未被点击时直接复用
 */
@Throws(IOException::class)
fun getResidentContent(context: Context, type: NotificationType, callback: (NotiType) -> Unit) {

    // This Moshi instance only turns the requested type into JSON for the log line below.
    // withUnknownFallback(null) makes unknown enum names read back as null.
    val noti =
        Moshi.Builder().add(NotificationType::class.java, EnumJsonAdapter.create(NotificationType::class.java).withUnknownFallback(null)).build()
    val jsonAdapter = noti.adapter<NotificationType>()
    val json = jsonAdapter.toJson(type)
    Logger.log("NotificationApi", "getResidentContent: $json")

    // NotiType is read and written through NotiTypeJsonAdapter, with NotificationType as its enum
    // adapter.
    val notiType =
        Moshi.Builder().add(NotificationType::class.java, EnumJsonAdapter.create(NotificationType::class.java).withUnknownFallback(null))
            .add(NotiType::class.java, NotiTypeJsonAdapter(Moshi.Builder().build())).build()

    // Reuse requires both keys to exist and the click flag to be false. The presence check is on
    // the type key, but the value read is the object key.
    if (KeyValueStore.instance()
            .contains("last_resident_noti_type") && KeyValueStore.instance()
            .contains("has_click_resident_noti") && !KeyValueStore.instance()
            .getBoolean("has_click_resident_noti")
    ) {
        val lastNotiJson = KeyValueStore.instance().getString("last_resident_noti_object")
        // A missing or empty stored object ends the call with no callback and no network request.
        if (lastNotiJson.isNullOrEmpty()) {
            Logger.log("NotificationApi", "getResidentContent: json is Empty")
            return
        } else {
            val jsonAdapter = notiType.adapter<NotiType>()
            val localNoti: NotiType? = jsonAdapter.fromJson(lastNotiJson)
            Logger.log("NotificationApi", "getResidentContent: $localNoti")

            // A null parse result falls through to fetching fresh content.
            if (localNoti != null) {

                callback(localNoti)
                return
            }
        }


    }



    // Sticker requests ask for page 1 with limit 10. When HttpApiHelper is not enabled, they also
    // send the install time as client_ver and day=2. Pack requests get no page or day.
    val params = HashMap<String, String>()
    params["anim"] = "0"
    params["limit"] = "10"
    params["page"] = "1"
    if (!HttpApiHelper.isEnabled()) {
        params["client_ver"] = ConfigLoader.getInstance().getAppInstallTime().toString()
        params["day"] = "2"
    }

    val paramsPack = HashMap<String, String>()
    paramsPack["anim"] = "0"
    paramsPack["limit"] = "10"
    if (!HttpApiHelper.isEnabled()) {
        paramsPack["client_ver"] = ConfigLoader.getInstance().getAppInstallTime().toString()
    }

    // The reply arrives asynchronously, so getResidentContent returns before the callback runs.
    // Any type other than PACK uses the sticker route.
    HttpApiHelper.getAsync(
        if (type == NotificationType.PACK) "/r/p/tabs/random" else "/r/s/tabs/random",
        if (type == NotificationType.PACK) paramsPack else params,
        null, false,
        0,
        object : ResultCallback {
            override fun onSuccess(result: Result?) {

                val tempSticker = ArrayList<NotiSticker>()
                var newPack: OnlineStickerPack? = null
                when (type) {
                    NotificationType.PACK -> {
                        // A null result throws here.
                        val content = result!!.getContent()
                        newPack = parseRandomPack(content)
                        Logger.log("NotificationApi", "onSuccess: ${newPack}")

                        // A null pack skips the loop and leaves tempSticker empty.
                        newPack?.stickers?.let {
                            // Only stickers whose thumbnail already exists locally are used. Each
                            // one is moved into the noti directory, and an IOException from
                            // moveFile propagates out of onSuccess.
                            it.forEachIndexed { index, _ ->
                                val file = LocalFileHelper.getThumbFile(it[index].id, it[index].thumb)
                                if (file != null) {
                                    Logger.log("NotificationApi", "onSuccess: ${file}")
                                    val newFile = moveFile(file, getNotiDir())
                                    Logger.log("NotificationApi", "onSuccess: move ${newFile}")

                                    tempSticker.add(
                                        NotiSticker(
                                            it[index].id, FileProvider.getUriForFile(
                                                context,
                                                "com.stickerstudio.text.fileProvider",
                                                newFile
                                            ).toString()
                                        )
                                    )
                                    // forEachIndexed is inline, so return@let leaves the whole let
                                    // block and stops after the fourth sticker.
                                    if (tempSticker.size == 4) return@let
                                }
                            }
                        }
                    }
                    NotificationType.STICKER -> {
                        val content = result!!.getContent()

                        val packs = parseStickers(content)

                        Logger.log("NotificationApi", "onSuccess: ${packs}")
                        for (index in packs.indices) {
                            Logger.log("NotificationApi", "onSuccess: ${packs[index].id + "  " + packs[index].thumbnail}")
                            // Same rule as the pack branch: only thumbnails that are already
                            // cached count, and each is moved before its URI is built.
                            val file = LocalFileHelper.getThumbFile(packs[index].id, packs[index].thumbnail)

                            if (file != null) {
                                Logger.log("NotificationApi", "onSuccess: ${file}")
                                val newFile = moveFile(file, getNotiDir())
                                Logger.log("NotificationApi", "onSuccess: move ${newFile}")

                                tempSticker.add(
                                    NotiSticker(
                                        packs[index].id, FileProvider.getUriForFile(
                                            context,
                                            "com.stickerstudio.text.fileProvider",
                                            newFile
                                        ).toString()
                                    )
                                )
                                // Stops at four stickers. For example, ten results with the
                                // second, third, fifth and seventh cached yield exactly those
                                // four.
                                if (tempSticker.size == 4) break
                            }
                        }


                    }
                }

                // With nothing to show, the stored type key is removed so the next call skips the
                // reuse path. The callback is not invoked.
                if (tempSticker.isEmpty()) {
                    Logger.log("NotificationApi", "onSuccess: sticker 数量不满足")
                    if (KeyValueStore.instance().contains("last_resident_noti_type")) {
                        KeyValueStore.instance().remove("last_resident_noti_type")
                    }
                    return
                }

                Logger.log("NotificationApi", "onSuccess: tempSticker ${tempSticker}")

                // newPack!! holds here because the PACK branch only adds stickers when newPack is
                // non-null.
                val newNotiType = if (type == NotificationType.PACK) {
                    NotiType(
                        type,
                        notiPack = NotiPack(
                            newPack!!.identifier,
                            tempSticker
                        )
                    )
                } else {
                    NotiType(
                        type,
                        notiStickers = NotiStickers(
                            tempSticker
                        )
                    )
                }

                val jsonAdapter = notiType.adapter<NotiType>()
                val send = jsonAdapter.toJson(newNotiType)

                Logger.log("NotificationApi", "onSuccess: $send")


                // Reads the JSON back only for the log line; getLocal is not used otherwise.
                val getLocal = notiType.adapter<NotiType>().fromJson(send)
                Logger.log("NotificationApi", "onSuccess: $getLocal")

                // The type, the JSON and a false click flag are stored before the callback runs.
                // Until the flag becomes true, later calls return this same content.
                KeyValueStore.instance().put("last_resident_noti_type", type)
                KeyValueStore.instance().put("last_resident_noti_object", send)
                KeyValueStore.instance().put("has_click_resident_noti", false)

                // These reads exist only to log what was just stored.
                Logger.log("NotificationApi", "onSuccess: get Local ${KeyValueStore.instance().getString("last_resident_noti_type")}")
                Logger.log("NotificationApi", "onSuccess: get Local ${KeyValueStore.instance().getString("last_resident_noti_object")}")
                callback(newNotiType)

            }

            // A failed request is only logged; the callback is never called and the stored keys
            // stay unchanged.
            override fun onFailed(result: Result?) {
                Logger.log("NotificationApi", "onFailed getContent: ${result?.toString()}")
            }
        })


}
