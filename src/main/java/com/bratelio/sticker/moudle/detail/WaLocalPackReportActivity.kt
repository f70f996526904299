/*
 * Shows the report screen for a local sticker pack and closes once the report fragment completes.
 * Start it through newIntent, which puts the pack in the AppContext store and its id in an extra.
 * On completion it reports the stored pack, or the id extra if the store holds none. It then posts
 * an event and finishes with result 222.
 */
package com.bratelio.sticker.moudle.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import events.EventBus
import events.StickerEvent
import app.brand.LocalPackIdentityResolver

class WaLocalPackReportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wa_local_pack_report)
        
        val tag = "wa_local_report"
        // Looking up by tag reuses a fragment restored after recreation instead of adding a second
        // one.
        var fragment = supportFragmentManager.findFragmentByTag(tag) as? ReportFragment
        if (fragment == null) {
            fragment = ReportFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .commit()
        }
        // Set on every onCreate so that a restored fragment gets the callback again.
        fragment?.onComplete = {
            onReportHidden(this)
        }
    }

    override fun onDestroy() {
        // Only when finishing, so a recreated instance still finds the stored pack.
        if (isFinishing) {
            AppContext.remove(KEY_REPORT_LOCAL)
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_REPORT_LOCAL = "report_local_pack"
        private const val EXTRA_PACK_ID = "extra_pack_id"

        @JvmStatic
        fun newIntent(context: Context, pack: StickerPack): Intent {
            // The pack itself is handed over through the shared store; the id extra is the fallback
            AppContext.put(KEY_REPORT_LOCAL, pack)
            return Intent(context, WaLocalPackReportActivity::class.java)
                .putExtra(EXTRA_PACK_ID, pack.identifier)
        }

        private fun onReportHidden(activity: WaLocalPackReportActivity) {
            val pack = AppContext.get(KEY_REPORT_LOCAL) as? StickerPack
            if (pack != null) {
                LocalPackIdentityResolver.reportPackIdentifiers(pack)
            } else {
                LocalPackIdentityResolver.reportPackId(activity.intent.getStringExtra(EXTRA_PACK_ID))
            }
            
            EventBus.getDefault().post(StickerEvent(102, "wa_pack_report_hidden"))
            ToastUtils.showToast(activity, R.string.text_thanks_feedback)
            activity.setResult(222)
            activity.finish()
        }
    }
}
