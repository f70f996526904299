package app.followlist

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import api.sticker.UserFollowRepository
import com.bratelio.sticker.data.api.http.UserFollow
import kotlinx.coroutines.flow.first

class FollowPagingSource(
  private val userId: String,
  private val isFollowers: Boolean,
  private val userFollowRepository: UserFollowRepository
) : PagingSource<String, UserFollow>() {

  override val jumpingSupported: Boolean
    get() = true


  private var pageSize = 30

  /**
   * Returning null makes every refresh restart from the first page (key null).
   */
  override fun getRefreshKey(state: PagingState<String, UserFollow>): String? {
    return null
  }

  override suspend fun load(params: LoadParams<String>): LoadResult<String, UserFollow> {
    return try {
      val cursor = params.key
      val data = if (isFollowers) {
        // 关注列表
        userFollowRepository.getFollowing(userId, cursor, pageSize).first()!!
      } else {
        // 粉丝列表
        userFollowRepository.getFollowers(userId, cursor, pageSize).first()!!
      }
      // A short page ends the list, and a full page continues from its last item's id. With
      // pageSize 30, 30 items means another load, while 12 or 0 items means stop.
      val nextKey = if (data.size < pageSize) null else data.lastOrNull()?.id
      return LoadResult.Page(
        data = data,
        prevKey = null,
        nextKey = nextKey
      )
    } catch (e: Throwable) {
      // Failures become an Error result, which the footer shows as a retry button.
      LoadResult.Error(e)
    }
  }
}
