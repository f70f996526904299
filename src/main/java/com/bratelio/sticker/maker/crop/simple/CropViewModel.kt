/*
 * Drives the simple crop screen's state. start reads the launch bundle, builds the repository and
 * loads the bitmap. When the exporter reports support, it runs subject segmentation before
 * publishing Normal. Screen phases go out through the state flow. loadBitmap swaps the image later
 * and completes once any segmentation has been collected. start must run first, because loadBitmap
 * uses the lateinit repository.
 */
package com.bratelio.sticker.maker.crop.simple

import app.di.ServiceLocator
import core.AppContext
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import share.api.StickerExporter
import unlock.UnlockableProvider

class CropViewModel : ViewModel() {
    private val stateFlow = MutableStateFlow<MakerScene>(MakerScene.None)
    val state: StateFlow<MakerScene> = stateFlow
    val events = MutableSharedFlow<OperateEvent>()
    lateinit var repository: CropSimpleRepository
    val tracker = ServiceLocator.get(UnlockableProvider::class.java).unlockable

    /**
     * Emits from a coroutine in viewModelScope, so nothing is emitted once the ViewModel has been
     * cleared.
     */
    private fun emitState(state: MakerScene) {
        viewModelScope.launch {
            stateFlow.emit(state)
        }
    }

    fun start(bundle: Bundle?) {
        // A missing bundle ends in Error(true) before the repository is created, so repository
        // stays uninitialized.
        if (bundle == null) {
            emitState(MakerScene.Error(true))
            return
        }
        emitState(MakerScene.Loading)
        this.repository = CropSimpleRepository(bundle)
        // With no media Uri there is nothing to load, so the screen goes straight to Normal.
        if (!this.repository.hasMediaUri()) {
            emitState(MakerScene.Normal)
            return
        }

        viewModelScope.launch {
            this@CropViewModel.repository.loadProcessedBitmap()
            // A null source bitmap after loading counts as a failed load.
            if (this@CropViewModel.repository.sourceBitmap == null) {
                ToastUtils.show(AppContext.context(), "Oops,something wrong")
                emitState(MakerScene.Error(true))
                return@launch
            }

            if (!ServiceLocator.get(StickerExporter::class.java).isSupported()) {
                emitState(MakerScene.Normal)
            } else {
                // Normal is emitted once per item the segmentation flow emits. A failure is
                // printed, and Normal is emitted for it too, as for a segmentation with no result.
                this@CropViewModel.repository.segmentSubjects()
                    .flowOn(Dispatchers.IO)
                    .catch { cause ->
                        cause.printStackTrace()
                        emitState(MakerScene.Normal)
                    }
                    .collect {
                        emitState(MakerScene.Normal)
                    }
            }
        }
    }

    /**
     * Fails with an uninitialized-property error if start has not created the repository. The
     * single Unit is emitted only after the Uri is updated and, when supported, segmentation has
     * been fully collected.
     */
    suspend fun loadBitmap(uri: Uri): Flow<Unit> = flow {
        repository.updateMediaUri(uri)
        if (ServiceLocator.get(StickerExporter::class.java).isSupported()) {
            // Wait until segmentation of the new image has finished
            repository.segmentSubjects().collect()
        }
        emit(Unit)
    }
}
