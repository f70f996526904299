/*
 * Shows the report screen. Companion functions wrap a ReportData for each reportable kind into an
 * Intent under the "report_data" extra. onCreate reads that extra back and places a ReportFragment
 * for it in a full-screen container built in code, then sends a page-open analytics event that
 * carries the type label.
 */
package com.bratelio.sticker.moudle.report

import analytics.EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import app.login.ActivityRef
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

class ReportPageActivity : ActivityRef() {

    companion object IntentFactory {
        /**
         * Every public factory goes through here, so the extra key always matches the one onCreate
         * reads.
         */
        private fun buildIntent(context: Context, data: ReportData): Intent {
            return Intent(context, ReportPageActivity::class.java).apply {
                putExtra("report_data", data)
            }
        }

        fun intentForSticker(context: Context, onlineSticker: OnlineSticker): Intent {
            return buildIntent(context, ReportData.fromSticker(onlineSticker))
        }

        fun intentForStickerPack(context: Context, onlineStickerPack: OnlineStickerPack): Intent {
            return buildIntent(context, ReportData.fromStickerPack(onlineStickerPack))
        }

        fun intentForBookmark(context: Context, onlineBookmark: OnlineBookmark): Intent {
            return buildIntent(context, ReportData.fromBookmark(onlineBookmark))
        }

        fun intentForUser(context: Context, user: User): Intent {
            return buildIntent(context, ReportData.fromUser(user))
        }

        fun intentForTenor(context: Context, tenorId: String, shareLink: String?): Intent {
            return buildIntent(context, ReportData.fromTenor(tenorId, shareLink))
        }

        /** Reports the sticker content shown under docId (reported as a sticker by its id). */
        fun contentReportIntent(context: Context, docId: String, title: String?): Intent {
            // The short id and link are empty, so getShareLink builds the sticker link from docId
            // alone.
            return buildIntent(context, ReportData(docId, "", "", false, 1))
        }
    }

    private lateinit var reportData: ReportData

    override fun onCreate(savedInstanceState: Bundle?) {
        setTransparentStatusBar(true)
        super.onCreate(savedInstanceState)
        // A plain FrameLayout that fills the window acts as the fragment container. The
        // transaction targets it by its generated id.
        val phoneLayout = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            id = View.generateViewId()
        }
        setContentView(phoneLayout)
        // Throws if the activity starts without this extra, so it must be launched through the
        // factories above.
        reportData = intent.getParcelableExtra("report_data")!!

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            phoneLayout.id, ReportFragment.newInstance(reportData)
        )
        transaction.commit()
        // For a GIF report, the label logs Klipy or Tenor depending on the provider at this
        // moment.
        EventTracker.sendMap("Report_Page_Open", mapOf("type" to reportData.getTypeLabel()))
    }
}
