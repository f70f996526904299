/*
 * Shows a banner ad slot in Compose, driven by a view model that is keyed by pid and exposes a
 * state flow. While the state is Success, the ad layout is inflated into a FrameLayout, bound
 * through AdBinder and marked with a badge. In any other state, a beat-style loading indicator is
 * centered instead. Unless skipLifecycle is set, resume and pause events from the current
 * lifecycle owner are forwarded to the view model through OnLifecycleEvent, which adds an observer
 * and removes it when the composable leaves composition.
 */
package com.bratelio.sticker.moudle.main.mine

import adkit.AdBinder
import adkit.AdInfoProvider
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrolin.uikit.widget.Indicator
import com.calrolin.uikit.widget.indicators.BallBeatIndicator
import com.stickerstudio.text.R
import com.bratelio.sticker.moudle.main.mine.viewmodel.AdBannerViewModel
import com.bratelio.sticker.moudle.main.mine.viewmodel.AdBannerViewModelFactory
import com.bratelio.sticker.moudle.main.mine.viewmodel.BannerAdUIState
import painter.rememberDrawablePainter

@Composable
fun ComposeAdBanner(
    modifier: Modifier = Modifier,
    pid: String,
    // 默认实例跟pid无关，这里用pid作为key，跟pid绑定
    viewModel: AdBannerViewModel = viewModel(
        key = pid,
        factory = AdBannerViewModelFactory(AdInfoProvider.getAdInfo(pid))
    ),
    skipLifecycle: Boolean = false
) {
    val context = LocalContext.current
    // collectAsState recomposes this function on every new state the view model emits.
    val state by viewModel.state.collectAsState()
    // With skipLifecycle true, onResume and onPause are never called from here, so the caller must
    // drive them.
    if (!skipLifecycle) {
        OnLifecycleEvent { owner, event ->
            when (event) {
                // Only resume and pause reach the view model; all other events fall into the empty
                // else branch.
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.onResume()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.onPause()
                }

                else -> {}
            }
        }
    }

    // The 55dp minimum height keeps the slot's space reserved while the indicator is shown.
    Box(
        modifier = modifier.fillMaxWidth().defaultMinSize(minHeight = 55.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            if (state is BannerAdUIState.Success) {
                // update runs on every recomposition while Success holds, so the container's tag
                // records the id of the ad bound last.
                AndroidView(
                    modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                    factory = { FrameLayout(it) },
                    update = { adContainer ->
                        val success = state as BannerAdUIState.Success
                        val adData = success.ad
                        val lastId = adContainer.tag
                        val currentId = success.id
                        if (lastId == currentId) {
                            // If the tag matches the current id, binding and tracking are skipped.
                            // For example, tag a1 and id a1 return here, while a new id a2 clears
                            // the container, inflates, binds and tracks once.
                            return@AndroidView
                        }
                        adContainer.tag = currentId
                        adContainer.removeAllViews()
                        val adView =
                            View.inflate(context, R.layout.ads_banner_content, null)
                        AdBinder.bind(
                            context,
                            adContainer,
                            adView,
                            adData,
                            pid
                        )
                        // 上报埋点
                        viewModel.tracker().track("adview", adContainer)
                    }
                )
            }
        }
        // The badge sits at the bottom end over the ad and is drawn only for Success.
        if (state is BannerAdUIState.Success) {
            Image(
                painter = painterResource(id = R.drawable.ads_badge_grey),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp)
            )
        } else {
            // Any state other than Success, such as loading or failure, shows this indicator.
            val indicator: Indicator = BallBeatIndicator()
            // The color is given as an ARGB hex string: fully opaque light grey.
            indicator.setColor(Color.parseColor("#FFeeeeee"))
            Image(
                painter = rememberDrawablePainter(indicator),
                contentDescription = null,
                modifier = Modifier.size(size = 30.dp).align(Alignment.Center)
            )
        }
    }
}

/**
 * 监听当前LifecycleOwner的生命周期事件，离开组合时移除监听
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // rememberUpdatedState lets the observer, which is created once per owner, always call the
    // newest callback without registering again.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // The effect is keyed on the owner, so a new owner removes the old observer and registers a
    // fresh one.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }
        // addObserver replays events up to the current state, so an already resumed owner delivers
        // ON_RESUME at once.
        lifecycle.addObserver(observer)
        // Removing the observer on dispose stops events from reaching a banner that has left
        // composition.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
