package footer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import ads.config.AdPlacements
import app.ad.viewmodel.AdViewModel
import banner.BannerAd as BannerSlot

/** The banner at the foot of a list, for the placement named by [pid] (banner.BannerAd with its own AdViewModel). */
@Composable
fun BannerAd(pid: String) {
    val viewModel = remember(pid) { AdViewModel(AdPlacements.getAdInfo(pid)) }
    BannerSlot(Modifier, pid, viewModel)
}
