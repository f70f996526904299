package banner

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import adutil.AdRenderer
import app.ad.viewmodel.AdLoadState
import app.ad.viewmodel.AdViewModel
import com.bratelio.sticker.R

/**
 * A banner slot fed by an AdViewModel: loads while shown, renders the loaded ad once per load, and
 * unless ignoreLoading keeps a 55dp slot while nothing is loaded.
 */
@Composable
fun BannerAd(modifier: Modifier, pid: String, viewModel: AdViewModel, ignoreLoading: Boolean = false) {
    val state by viewModel.state.collectAsState()
    DisposableEffect(viewModel) {
        viewModel.load()
        onDispose { viewModel.unload() }
    }
    val loaded = state as? AdLoadState.Loaded
    if (loaded != null) {
        AndroidView(modifier = modifier.fillMaxWidth(), factory = { FrameLayout(it) }, update = { container ->
            if (container.tag == loaded.timestamp) return@AndroidView
            container.tag = loaded.timestamp
            container.removeAllViews()
            val adView = View.inflate(container.context, R.layout.my_native_ad, null)
            AdRenderer.render(container.context, container, adView, loaded.adWrapper, pid)
            viewModel.requestHelper.register("adview", container)
        })
    } else if (!ignoreLoading) {
        Box(modifier.fillMaxWidth().height(55.dp))
    }
}
