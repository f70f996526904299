/*
 * Keeps the tag-choice screen's state: the selected tags, the recommended tags loaded from
 * StickerTagApi, and a stream of counts. addTag and removeTag copy the current selection, change
 * the copy and emit it. Each then emits the passed count on events. events replays the latest
 * count to a new collector and drops the oldest value instead of suspending.
 */
package app.tag.choose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ai.tagsearch.StickerTagApi

/**
 * 标签选择页面 ViewModel
 * 负责管理标签选择的状态和逻辑
 */
class TagChooseViewModel : ViewModel() {
    
    /**
     * 已选择的标签列表
     */
    val selectedTags = MutableStateFlow<List<String>>(ArrayList())
    
    /**
     * 事件流，用于发送 count
     */
    val events = MutableSharedFlow<Int>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    
    /**
     * 推荐标签列表
     */
    val recommendTags = MutableStateFlow<List<String>>(ArrayList())
    
    /**
     * 加载推荐标签
     */
    fun loadRecommendTags() {
        viewModelScope.launch {
            // Copies the result's tags into a List before emitting.
            val tags = StickerTagApi.instance.getOptionsTags().tags
            recommendTags.emit(tags.toList())
        }
    }
    
    /**
     * 发送事件（通知子 View）
     */
    private fun emitCount(count: Int) {
        viewModelScope.launch {
            events.emit(count)
        }
    }
    
    /**
     * 添加标签
     */
    fun addTag(tag: String, count: Int) {
        viewModelScope.launch {
            // Works on a copy, so the list already held in selectedTags, which the adapter reads,
            // is never mutated.
            val currentList = selectedTags.value.toMutableList()
            // There is no duplicate check, so adding a tag that is already present stores it
            // twice.
            currentList.add(tag)
            currentList.toList()
            selectedTags.emit(currentList)
            // count is whatever the caller passed; the adapter passes the item position.
            emitCount(count)
        }
    }
    
    /**
     * 移除标签
     */
    fun removeTag(tag: String, count: Int) {
        viewModelScope.launch {
            val currentList = selectedTags.value.toMutableList()
            // Removes only the first occurrence. An absent tag gives an equal list, which
            // StateFlow does not deliver again.
            currentList.remove(tag)
            selectedTags.emit(currentList)
            emitCount(count)
        }
    }
}
