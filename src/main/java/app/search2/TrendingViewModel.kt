/*
 * Pages through trending GIFs from TenorRepository, MAX_ITEMS per request, using the next cursor
 * stored between calls. Progress goes to loading and loadStage, and both results and failures are
 * published on the error flow as TrendingState values.
 */
package app.search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.TenorRepository
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.Logger

class TrendingViewModel : ViewModel() {

    private val repository = TenorRepository()

    val loading = MutableStateFlow(false)
    val loadStage = MutableStateFlow(0)
    val error = MutableStateFlow<TrendingState?>(null)

    private var nextPage: String? = null

    fun loadTrending(portal: String) {
        Logger.d(TAG, "trending: $portal")
        // "OnPull" and "OnResume" restart from the first page, while any other portal continues
        // from the stored cursor.
        if (portal == "OnPull" ||
            portal == "OnResume") {
            nextPage = null
        }
        viewModelScope.launch {
            // Only "OnLoadMore" skips raising loading.
            if (portal != "OnLoadMore") {
                loading.emit(true)
            }
            loadStage.emit(2)
            repository.trending(pos = nextPage, limit = MAX_ITEMS)
                .catch { throwable ->
                    loading.emit(false)
                    loadStage.emit(3)
                    error.emit(TrendingState.Error(throwable))
                }.collect { bean: TenorTrendingBean ->
                    loading.emit(false)
                    val results = bean.results ?: emptyList()
                    // A null or blank next cursor ends paging. For example, next "" sets nextPage
                    // to null and loadStage to 4, while a non-blank cursor gives loadStage 1.
                    nextPage =
                        if (bean.next.isNullOrBlank()) null else bean.next
                    loadStage.emit(
                        if (nextPage == null) 4 else 1
                    )
                    error.emit(TrendingState.Loaded(results, portal))
                }
        }
    }

    companion object {
        private const val TAG = "TenorTrendingViewModel"
        private const val MAX_ITEMS = 20
    }

}
