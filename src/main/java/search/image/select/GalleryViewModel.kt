/*
 * Holds the gallery permission status in a state flow, checked once with the app context at
 * construction and checked again each time loadGalleryPics runs.
 */
package search.image.select

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import permission.PermissionChecker
import permission.PermissionType

class GalleryViewModel : ViewModel() {


    val picsFlow = MutableStateFlow(
        PermissionChecker.check(
            AppContext.context,
            PermissionType.GALLERY
        )
    )

    fun loadGalleryPics(context: Context) {
        viewModelScope.launch {
            // Collectors are only notified when the new status differs from the current one,
            // because a MutableStateFlow drops equal values.
            picsFlow.emit(
                PermissionChecker.check(
                    context,
                    type = PermissionType.GALLERY
                )
            )
        }
    }


}
