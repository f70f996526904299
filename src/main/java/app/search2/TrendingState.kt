package app.search2

import com.bratelio.sticker.pojo.TenorTrendingResult

/**
 * A trending page: the GIFs it brought and the portal that asked for it, or the failure.
 */
sealed class TrendingState {
    data class Loaded(val items: List<TenorTrendingResult>, val portal: String) : TrendingState()
    data class Error(val exception: Throwable) : TrendingState()
}
