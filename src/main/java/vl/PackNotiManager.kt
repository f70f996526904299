package vl

import android.content.Intent
import app.push.NotificationHelper
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.calrolin.common.data.ModelParser
import core.AppContext
import logging.Logger
import storage.KeyValueStore

/**
 * The pack notification that PackNotiWorker posts: a pack from the backend's random pack tab (the
 * source of the resident notification's pack) that the user has not downloaded, named in the
 * notification; a tap opens the pack through the splash, as the resident notification's does.
 */
object PackNotiManager {
    private val packs = mutableListOf<OnlineStickerPack>()

    suspend fun loadPackNotifications() {
        val result = HttpApiHelper.getSuspend("/r/p/tabs/random", mapOf("anim" to "0", "limit" to "10"))
        val downloaded = KeyValueStore.getInstance().getStringArray("download_packs").toSet()
        val loaded = if (result.isSuccess) ModelParser.createModels(result.content, OnlineStickerPack::class.java) else null
        synchronized(packs) {
            packs.clear()
            loaded.orEmpty().filterTo(packs) { it != null && it.identifier !in downloaded }
        }
        Logger.d("PackNoti", "loaded ${packs.size} packs (${result.code})")
    }

    fun sendPackNotifications() {
        val pack = synchronized(packs) { packs.firstOrNull().also { packs.clear() } } ?: return
        val context = AppContext.get()
        val intent = Intent(context, FlashActivity::class.java)
        intent.putExtra("packId", pack.identifier)
        intent.putExtra("portal", "packNoti")
        intent.putExtra("deep_link", "https://getsticker.com/p/${pack.identifier}")
        NotificationHelper.showSimpleNotification(
            context, pack.name, "New sticker pack for you", "pack_noti",
            pack.identifier.hashCode(), intent, "Sticker packs"
        ) {}
    }
}
