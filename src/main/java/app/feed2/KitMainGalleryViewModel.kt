package app.feed2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import core.AppContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import permission.PermissionChecker
import permission.PermissionType

/**
 * The maker tab's gallery: whether the gallery may be read, and the device's images, newest
 * first, behind the take-photo cell, each with its position in the grid.
 */
class KitMainGalleryViewModel : ViewModel() {
    val permissionFlow = MutableStateFlow(PermissionChecker.check(AppContext.get(), PermissionType.GALLERY))

    /** Flipped by the fragment after each permission answer. */
    val galleryState = MutableStateFlow(false)

    private var source: ImageScanner? = null

    val pagingFlow: Flow<PagingData<FeedItem>> = Pager(PagingConfig(pageSize = 30)) {
        ImageScanner(30, null).also { source = it }
    }.flow.map { data ->
        var index = 0
        data.map { FeedItem(it, 0, index++) }
    }.cachedIn(viewModelScope)

    fun loadGallery() {
        permissionFlow.value = PermissionChecker.check(AppContext.get(), PermissionType.GALLERY)
    }

    /** Checks the permission again and reloads the images from the first page. */
    fun refresh() {
        loadGallery()
        source?.invalidate()
    }
}
