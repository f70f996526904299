/*
 * Forwards a sticker-pack search to SearchApi and republishes each callback as a SuggestState on
 * results, switching to the main thread so results.value can be assigned directly.
 */
package app.search.ui2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.SearchApi
import app.config2.RemoteConfigKey
import app.listener.ListListener
import app.sticker.text.TextSanitizer
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchSuggestViewModel : ViewModel() {

    sealed class SuggestState {
        class SuggestKeywordState(private val keyword: String?) : SuggestState()
        class SuggestResultState(
            val items: MutableList<OnlineStickerPack>?,
            val isFromCache: Boolean,
            val isComplete: Boolean
        ) : SuggestState()
    }

    /**
     * Unlike the sticker search, no lowercasing or trimming happens here; the raw keyword is
     * returned when the remote switch is off or the sanitizer yields null.
     */
    private fun normalizeKeyword(raw: String): String {
        if (!RemoteConfigKey.SEARCH_KEYWORD_NORMALIZE.isEnabled()) return raw
        val sanitized = TextSanitizer.sanitize(raw)
        return sanitized ?: raw
    }

    val results = MutableLiveData<SuggestState>()


    fun search(keyword: String, action: String, isFirstIn: Boolean, isClean: Boolean) {
        val normalizedKeyword = normalizeKeyword(keyword)

        SearchApi.searchStickerPacks(
            hashCode().toString(),
            action,
            isFirstIn,
            isClean,
            normalizedKeyword,
            false,
            object : ListListener<OnlineStickerPack> {
                override fun onResult(fromCache: Boolean, more: Boolean, list: MutableList<OnlineStickerPack>?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // The more flag from SearchApi is stored as isComplete.
                        results.value = SuggestState.SuggestResultState(list, fromCache, more)
                    }
                }

                // Updates are ignored, so only onResult and onError publish a state.
                override fun onUpdate(list: MutableList<OnlineStickerPack>?) {
                }

                override fun onError(list: MutableList<OnlineStickerPack>?, msg: String?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // The error message travels in SuggestKeywordState's keyword field.
                        results.value = SuggestState.SuggestKeywordState(msg)
                    }
                }
            })
    }

}
