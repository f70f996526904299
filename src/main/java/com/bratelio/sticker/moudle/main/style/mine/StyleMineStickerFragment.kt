/*
 * Shows the user's own sticker files in a three-column pull-to-refresh grid fed by the files
 * LiveData of FileListViewModel. The binding and adapter are created in onCreateView and wired and
 * observed in onViewCreated. Each onResume starts a reload and subscribes to StickerEvent, and
 * onStop clears that subscription. A type 1100 event reloads the list, and tapping an item opens
 * that sticker.
 */
package com.bratelio.sticker.moudle.main.style.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import analytics.EventTracker
import base.BaseFragment
import app.login.ContentOpener
import app.ui.binding2.RefreshRecyclerBinding
import events.EventBus
import events.EventSubscriber
import events.StickerEvent
import app.sticker.files.FileListViewModel
import app.sticker.files.FilePreviewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.task.ActivityEventBus
import app.task.CompeteTask

class StyleMineStickerFragment : BaseFragment() {

    private val viewModel by viewModels<FileListViewModel>()
    private var binding: RefreshRecyclerBinding? = null
    private lateinit var styleMineStickerAdapter: FilePreviewAdapter
    /**
     * Collects the CompeteTask handed over by the subscription; registerEventBus clears it before
     * subscribing again, and unregisterEventBus clears it on stop.
     */
    val disposables = ActivityEventBus()

    companion object {
        fun newInstance(): StyleMineStickerFragment {
            return StyleMineStickerFragment()
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, when binding is null.
     */
    private fun requireBinding() = binding!!

    private fun observeStickers() {
        // 观察 ViewModel 的 LiveData
        viewModel.files.observe(viewLifecycleOwner) { files ->
            // 更新 UI
            requireBinding().refreshLayout.isRefreshing = false
            // Every emission ends the spinner, whether a pull-to-refresh or loadStickers started
            // it; the !! means a null list would crash here.
            styleMineStickerAdapter.submitFiles(files!!)
        }
    }

    private fun setupRecycler() {
        requireBinding().recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = styleMineStickerAdapter
        }
        requireBinding().refreshLayout.setOnRefreshListener {
            refreshStickers()
        }
        styleMineStickerAdapter.setOnItemClick {
            onStickerClicked(it)
        }
    }

    private fun refreshStickers() {
        viewModel.refresh()
    }

    private fun onStickerClicked(it: String) {
        EventTracker.send("Mine_Show_Item_Click")

        // Passes the clicked item's string and the fixed tag "style_mine_sticker", leaving the
        // other arguments as null or -1.
        ContentOpener.openStickerAsync(requireContext(), it, null, null, true, "style_mine_sticker", null, -1, -1, null, null)
    }


    private suspend fun loadStickers() {
        // Touches the view, so it runs on the main thread; the spinner it turns on stays visible
        // until the files observer delivers data.
        withContext(Dispatchers.Main) {
            requireBinding().refreshLayout.isRefreshing = true
            viewModel.refresh()
        }
    }


    private fun registerEventBus() {
        disposables.clear()
        EventBus.getDefault().ofType(StickerEvent::class.java)
            .subscribe(object : EventSubscriber<StickerEvent?> {
                override fun onSubscribe(disposable: CompeteTask) {
                    disposables.add(disposable)
                }

                override fun onNext(msgEvent: StickerEvent) {
                    Logger.d("StyleMineMyShowFragment", "onNext: code=${msgEvent.type}; msg=${msgEvent.data}")
                    // Only type 1100 reloads the list; any other event is just logged.
                    if (msgEvent.type == 1100) {
                        // 刷新贴纸
                        viewLifecycleOwner.lifecycleScope.launch {
                            loadStickers()
                        }
                    }
                }

            })
    }


    private fun unregisterEventBus() {
        disposables.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RefreshRecyclerBinding.inflate(inflater, container, false)
        // A new adapter is made for each view, so setupRecycler in onViewCreated must come after
        // this.
        styleMineStickerAdapter = FilePreviewAdapter(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, then listens for refresh events until onStop.
        viewLifecycleOwner.lifecycleScope.launch {
            loadStickers()
        }
        registerEventBus()
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeStickers()
    }
}
