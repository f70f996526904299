/*
 * Exposes one paged stream of UserFollow entries, cached in viewModelScope so that new collectors
 * reuse the pages already loaded instead of loading them again.
 */
package app.followlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import api.sticker.UserFollowRepository
import com.bratelio.sticker.data.api.http.UserFollow
import kotlinx.coroutines.flow.Flow

class FollowViewModel : ViewModel() {

  var followersOnly = false
  var searchQuery = ""
  private val userFollowRepository = UserFollowRepository()

  val pagingData: Flow<PagingData<UserFollow>> = Pager(
    config = PagingConfig(
      pageSize = 30,
      prefetchDistance = 2
    ),
    pagingSourceFactory = { createPagingSource() }
  ).flow.cachedIn(viewModelScope)

  /**
   * followersOnly and searchQuery are read only when the Pager asks for a new source, so changing
   * them affects loading only after the next refresh or invalidation.
   */
  private fun createPagingSource(): PagingSource<String, UserFollow> {
    return FollowPagingSource(
      userId = searchQuery,
      isFollowers = followersOnly,
      userFollowRepository = userFollowRepository
    )
  }

}
