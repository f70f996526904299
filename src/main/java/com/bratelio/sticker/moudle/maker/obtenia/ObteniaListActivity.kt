/*
 * Shows a three-column grid of Obtenia styles and opens ObteniaMakerActivity with the tapped style
 * and the incoming maker process. Items come from ConfigViewModel's flow, and each new list is
 * handed to the adapter. The "tcb1" ad is requested in onResume and released in onPause. A Loaded
 * state renders the ad into adContainer, tagged with its timestamp so the same ad is not rendered
 * twice. The companion close() lets other code finish the most recently created instance.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import app.ad.AdState
import app.ad.AdViewModel
import ads.config.AdPlacements
import adutil.AdRenderer
import com.bratelio.sticker.R
import obtenia.ObteniaListAdapter
import app.analytics.EventParams
import analytics.EventTracker
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.core.BaseActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.DefaultLayoutSpec
import databinding.ActivityAnitextListBinding
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import obtenia.ObteniaListEntity
import model.ConfigViewModel
import uikit.ClickGuard

class ObteniaListActivity : BaseActivity() {

    companion object {
        /**
         * Held weakly so the companion does not keep a finished activity alive; onCreate
         * overwrites it, so it always points at the latest instance.
         */
        private var instance: WeakReference<ObteniaListActivity>? = null

        /**
         * Runs on MainScope so finish() happens on the main thread from any caller; it does
         * nothing if no instance was set or it was collected.
         */
        fun close() {
            MainScope().launch {
                instance?.get()?.finish()
                instance = null
            }
        }
    }

    private val binding by lazy {
        ActivityAnitextListBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in onCreate before any item can be clicked; a fresh ToolsMakerProcess is used when
     * the "process" extra is missing.
     */
    private lateinit var makerProcess: ToolsMakerProcess
    private val adapter by lazy { ObteniaListAdapter { onStyleSelected(it) } }
    private val viewModel by viewModels<ConfigViewModel>()
    /**
     * The placement key "tcb1" matches the one passed to AdRenderer below.
     */
    private val adViewModel = AdViewModel(AdPlacements.getAdInfo("tcb1"))

    private fun onStyleSelected(item: ObteniaListEntity) {
        EventTracker.send("Obtenia_Choose_Item_Click")
        ObteniaMakerActivity.launchObtenia(this, item.style, makerProcess, "")
    }

    private fun setupViews() {
        binding.recyclerView.addItemDecoration(DefaultLayoutSpec.createDefault())
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        binding.backButton.setOnClickListener { finish() }
    }

    private fun observeItems() {

        lifecycleScope.launch {

            // collectLatest cancels handling of an older list once a newer one arrives.
            viewModel.items().collectLatest {

                adapter.submit(it)

            }

        }

    }

    private fun observeAdState() {

        lifecycleScope.launch {

            adViewModel.adStateFlow.collect {

                when (it) {
                    is AdState.Loaded -> {

                        val container = binding.adContainer

                        // The guard, loading view and container visibility are applied on every
                        // Loaded emission, even when the render below is skipped.
                        ClickGuard.guard(binding.root)

                        binding.loadingView.isVisible = false
                        binding.adContainer.isVisible = true

                        val adWrapper = it.adWrapper
                        // The same ad is already shown in the container
                        if (container.tag == it.timestamp) {
                            return@collect
                        }
                        // The tag is set only after the check, so a repeated timestamp returns
                        // early and leaves the current ad view in place.
                        container.tag = it.timestamp
                        container.removeAllViews()
                        AdRenderer.render(
                            this@ObteniaListActivity,
                            container,
                            View.inflate(this@ObteniaListActivity, R.layout.kit_gallery_ad, null),
                            adWrapper,
                            "tcb1"
                        )

                        adViewModel.adViewContainer.register("adview", container)
                    }

                    else -> {

                    }
                }

            }


        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        makerProcess = intent.getParcelableExtra("process") ?: ToolsMakerProcess()
        val portal = intent.getStringExtra("portal")
        setupViews()
        observeItems()
        observeAdState()
        EventTracker.send("Obtenia_Choose_Open", EventParams.factory.ofPortal(portal))
        instance = WeakReference(this)
    }

    override fun onPause() {
        super.onPause()
        // The ad is released on pause and requested again on resume, so each return to the
        // foreground can emit a new Loaded state.
        adViewModel.unloadAd()
    }

    override fun onResume() {
        super.onResume()
        adViewModel.loadAd()
    }
}
