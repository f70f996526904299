/*
 * Holds UI state for emotion editing: two LiveData channels carry the latest add-emotion and
 * toggle events, one LiveData lists the file names in the "emotion" assets folder, and a Flow
 * pages OnlineSticker items. The paged stream comes from a Pager over EditorPagingSource. It is
 * cached in viewModelScope and then wrapped so that each emitted PagingData gets an "Add" header
 * item. Each new paging source receives the text that the previous source last reported through
 * its callback.
 */
package com.bratelio.sticker.moudle.maker.emotion

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.bratelio.sticker.pojo.OnlineSticker
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import source.EditorPagingSource
import app.sticker.ui.StickerPageLoader
import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor
import com.yalantis.ucrop.widgets.photoeditor.ColorItem
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig
import com.yalantis.ucrop.widgets.photoeditor.TextColor

class EmotionMakerViewModel : ViewModel() {

    var loaded = false
    /**
     * Starts with a placeholder event at position 0 with empty text and default colours, so
     * observers receive a value before addEmotion is ever called.
     */
    val emotionChannel = MutableLiveData<EmotionEvent.AddEmotionEvent>(EmotionEvent.AddEmotionEvent(0, "", TextColor(ColorItem.DEFAULT), SizeConfig.WHITE, BackgroundColor.NORMAL))
    val toggleChannel = MutableLiveData<EmotionEvent.ToggleEvent>(EmotionEvent.ToggleEvent(0, false))

    val fetcher = StickerPageLoader()
    private var currentText: String? = null

    /**
     * Runs loadEmotions once this LiveData first becomes active and emits the result a single
     * time.
     */
    val liveData: LiveData<ArrayList<String>> = liveData {
        emit(loadEmotions())
    }

    /**
     * cachedIn shares one paged stream across collectors within viewModelScope; the header is
     * inserted after caching, on each emission to each collector.
     */
    val flow: Flow<PagingData<OnlineSticker>> = AddStickerFlow(
        Pager(PagingConfig(pageSize = 18)) { createEditorSource() }
            .flow
            .cachedIn(viewModelScope)
    )

    fun addEmotion(position: Int, text: String, color: TextColor, strokeColor: SizeConfig, bgColor: BackgroundColor) {
        // setValue must be called on the main thread; each call replaces the previous event, so
        // observers only see the latest one.
        emotionChannel.setValue(EmotionEvent.AddEmotionEvent(position, text, color, strokeColor, bgColor))
    }

    fun addToggleState(position: Int, enabled: Boolean) {
        toggleChannel.setValue(EmotionEvent.ToggleEvent(position, enabled))
    }

    /**
     * Pager calls this factory for each new source, for example after invalidation; the source
     * gets the latest currentText and can store a new value through the callback.
     */
    private fun createEditorSource() = EditorPagingSource(fetcher, currentText) {
        updateText(it)
    }

    private fun updateText(text: String) {
        currentText = text
    }

    sealed class EmotionEvent {
        class AddEmotionEvent(
            val position: Int,
            val text: String,
            val color: TextColor,
            val strokeColor: SizeConfig,
            val bgColor: BackgroundColor
        ) : EmotionEvent()

        class ToggleEvent(val position: Int, val enabled: Boolean)
    }

    private val stickers = ArrayList<String>()

    /**
     * Returns the cached list once it is filled. On the first successful read, it returns a fresh
     * list whose names are also copied into stickers. If listing throws or the folder is empty, it
     * returns an empty list and stickers stays empty, so the next call reads the assets again.
     */
    suspend fun loadEmotions(): ArrayList<String> = withContext(Dispatchers.IO) {
        if (stickers.isNotEmpty()) {
            return@withContext stickers
        }
        val ret = ArrayList<String>()
        try {
            val list = AppContext.get().assets.list("emotion")
            if (!list.isNullOrEmpty()) {
                ret.addAll(list)
            }
        } catch (_: Throwable) {
        }
        stickers.addAll(ret)
        ret
    }

    // Puts an "Add" placeholder sticker in front of every emitted page data.
    class AddStickerFlow(private val flow: Flow<PagingData<OnlineSticker>>) : Flow<PagingData<OnlineSticker>> {
        override suspend fun collect(collector: FlowCollector<PagingData<OnlineSticker>>) {
            flow.collect(AddStickerCollector(collector))
        }

        class AddStickerCollector(private val collector: FlowCollector<PagingData<OnlineSticker>>) : FlowCollector<PagingData<OnlineSticker>> {
            /**
             * Builds a new sticker with id "Add" for every emission, so every PagingData starts
             * with that header item.
             */
            override suspend fun emit(value: PagingData<OnlineSticker>) {
                val sticker = OnlineSticker().apply {
                    id = "Add"
                }
                collector.emit(value.insertHeaderItem(item = sticker))
            }

        }
    }
}
