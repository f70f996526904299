/*
 * Opens the meme maker screen and shows an ad on it. On first creation it places a MemeFragment
 * that receives the launching intent's extras, logs an open event with the portal, and starts
 * collecting ad states. The ad is loaded on every resume and unloaded on every pause. The
 * collector handles only Loaded states: it swaps the placeholder for the container and renders
 * each ad timestamp once into a custom layout.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ad.AdState
import app.ad.AdViewModel
import ads.config.AdPlacements
import adutil.AdRenderer
import analytics.EventTracker
import app.core.BaseActivity
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.utils.DisplayUtils
import databinding.ActivityMemeBinding
import kotlinx.coroutines.launch
import meme.MemeFragment
import statusbar.StatusBarTint
import transition.TransitionHelper

class MEMEActivity : BaseActivity() {
    companion object {
        /**
         * Both values travel as intent extras: onCreate reads "portal" for the open event, and
         * passes all the extras, including "process", to the fragment as its arguments.
         */
        fun start(context: Context, portal: String, process: ToolsMakerProcess) {
            val intent = Intent(context, MEMEActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("portal", portal)
            intent.putExtra("process", process)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val binding: ActivityMemeBinding by lazy {
        ActivityMemeBinding.inflate(layoutInflater)
    }
    private val adManager = AdViewModel(AdPlacements.fromPosId("meb1"))

    private fun observeAdState() {
        // The collector lives as long as the lifecycle scope, not just while the screen is
        // resumed, so states emitted while paused are still applied to the views.
        lifecycleScope.launch {
            adManager.adStateFlow.collect {
                when (it) {
                    is AdState.Loaded -> {
                        val adViewContainer = binding.adContainer
                        // The animation and the visibility swap run before the timestamp check, so
                        // a repeated Loaded state still reapplies them even though rendering is
                        // skipped.
                        TransitionHelper.animate(binding.root)
                        binding.adPlaceholder.visibility = View.GONE
                        binding.adContainer.visibility = View.VISIBLE
                        val adWrapper = it.adWrapper
                        // The container is tagged with the ad's timestamp, so the same ad is not rendered twice
                        if (adViewContainer.tag == it.timestamp) {
                            return@collect
                        }
                        adViewContainer.tag = it.timestamp
                        // Views from the previous ad are cleared first, so the container never
                        // holds two rendered ads.
                        adViewContainer.removeAllViews()
                        val customAdLayout = View.inflate(
                            this@MEMEActivity,
                            R.layout.laylout_meme_ad_container,
                            null
                        )
                        AdRenderer.render(
                            this@MEMEActivity, adViewContainer, customAdLayout, adWrapper,
                            "meb1"
                        )

                        adManager.adViewContainer.register("adview", adViewContainer)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Returns false until both bars have been laid out, since a height of 0 means they have not
     * been measured yet. Example: a 2000 px screen with bars of 150 and 300 leaves 1550, which
     * beats a 60 px status bar plus 80 dp (240 px at 3x density).
     */
    fun hasEnoughSpace(): Boolean {
        if (binding.topBar.height != 0 && binding.bottomBar.height != 0) {
            val height =
                AppUtils.getScreenHeight(this) - binding.topBar.height - binding.bottomBar.height
            return height > DisplayUtils.getStatusBarHeight(this) + AppUtils.dp2px(80f)
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Exceptions from status-bar styling are swallowed so they do not stop the screen from
        // opening.
        try {
            val t = StatusBarTint(this)
            t.setTintColorRes(R.color.white)
            DisplayUtils.setLightStatusBar(this, true)
        } catch (_: Exception) {
        }

        // A fragment restored by the system is kept.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = MemeFragment()
            fragment.arguments = intent.extras
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }

        StyleListRepository.refreshInBackground()
        val portal = intent.getStringExtra("portal")
        EventTracker.sendMap(
            "MEME_Maker_Open",
            mapOf("portal" to (portal ?: ""))
        )
        observeAdState()
    }

    override fun onPause() {
        super.onPause()
        // Paired with loadAd in onResume, so an ad is requested each time the screen returns to
        // the foreground.
        adManager.unloadAd()
    }

    override fun onResume() {
        super.onResume()
        adManager.loadAd()
    }
}
