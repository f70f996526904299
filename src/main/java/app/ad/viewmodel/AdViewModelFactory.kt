/*
 * Builds an AdViewModel for the given AdInfo for any requested ViewModel class, using an unchecked
 * cast.
 */
package app.ad.viewmodel

import ads.AdInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AdViewModelFactory(private val adInfo: AdInfo) :
        ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AdViewModel(adInfo) as T
    }
}
