/*
 * Shows a report form and, once it is submitted, swaps in a success view and sets result code 222.
 * The form fragment found in report_content_container signals submission through its callback. The
 * activity then clears the title, sets the result and replaces the container content, and it
 * finishes when the success view's done action fires. A second lookup repeats those steps when the
 * activity is recreated with the success view already restored.
 */
package com.bratelio.sticker.moudle.detail

import ak.ActivityDetailReportBinding
import android.app.Activity
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import com.stickerstudio.text.R
import titlebar.TitleBarConfig

class DetailReportActivity : BaseActivity() {
    /**
     * Assigned in onCreate before setupReportFragment runs, which reads it through setupTitleBar.
     */
    private lateinit var binding: ActivityDetailReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)
        binding = ActivityDetailReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("DetailReport")
        setupReportFragment()
    }

    private fun setupTitleBar() {
        binding.titleBar.setConfig(
            TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.titlebar_bg))
                .setTitleColor(ContextCompat.getColor(this, R.color.titlebar_title_color))
                .setOnBackClickListener { onBackPressed() }
                .setBackIcon(R.drawable.thin_back)
                .setBackVisible(true)
                .build()
        )
        binding.titleBar.applyConfig()
        binding.titleBar.setTitle("Report")
    }

    private fun setupReportFragment() {
        // The title bar is configured first, so the blank titles set afterwards override the
        // default "Report" title.
        setupTitleBar()
        (supportFragmentManager.findFragmentById(R.id.report_content_container) as? DetailReportFragment)?.apply {
            // The callback is attached only if the container holds the form fragment. If it holds
            // neither fragment, no callback or listener is set.
            callback = {
                binding.titleBar.setTitle("")
                setResult(222)
                val reportSuccessFragment = lm.ReportSuccessFragment()
                reportSuccessFragment.setOnDoneListener {
                    finish()
                }
                supportFragmentManager.beginTransaction().replace(R.id.report_content_container, reportSuccessFragment)
                    .commit()
            }
        }
        // Recreated after a submit, the container holds the restored success view instead.
        (supportFragmentManager.findFragmentById(R.id.report_content_container) as? lm.ReportSuccessFragment)?.let {
            // A fragment's callbacks and the activity's result are not carried over to the
            // recreated instances, so the title, the result 222 and the done listener are set
            // again.
            binding.titleBar.setTitle("")
            setResult(222)
            it.setOnDoneListener { finish() }
        }
    }

    companion object {
        // 222 is the result code set once a report has been submitted
        @JvmStatic
        fun finishWithResult(activity: Activity, resultCode: Int) {
            // Any other code, such as -1, leaves the activity open.
            if (resultCode == 222) {
                activity.finish()
            }
        }
    }
}
