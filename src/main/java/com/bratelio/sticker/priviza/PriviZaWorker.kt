package com.bratelio.sticker.priviza

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.priviza.PriviZaHelper

/**
 * The unique "fat_man" work that PriviZaHelper enqueues: it tells the app's WhatsApp pack list
 * (by the app-only WA_PACK_SYNC broadcast) to sync its packs.
 */
class PriviZaWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        PriviZaHelper.notifyWaPackSync("wa_pack_sync")
        return Result.success()
    }
}
