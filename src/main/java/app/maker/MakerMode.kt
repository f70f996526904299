/*
 * Each constant is a rewarded-ad gate: its use limit comes from remote config, and an in-memory
 * counter tracks how many uses have been consumed. A limit of -1 turns the gate off. preload
 * registers the shared listener and preloads the placement. show either renders a cached ad at
 * once, or shows a loading dialog, loads an ad and renders it once the listener reports the load.
 * The listener reports back through two nullable callbacks: onResult for the load outcome and
 * onLoaded for the final show outcome. Destroying the activity clears both callbacks.
 */
package app.maker

import core.AppContext
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import app.config2.ConfigLoader
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.config.AdPlacements
import adutil.AdRenderer
import aderror.AdError2
import adlistener.AdListener2
import unlock.Unlockable
import java.util.concurrent.atomic.AtomicBoolean

enum class MakerMode(private val limit:Int, private val key:String) : Unlockable {
    /**
     * Limits are read from ConfigLoader once, when the enum class is first initialized.
     */
    DiyMakerRandom(ConfigLoader.getInstance().toolsMakerAdConfig.diyMakerRandomRewardCount,"smr1"),
    SimpleMakerAiCrop(ConfigLoader.getInstance().toolsMakerAdConfig.simpleMakerAiCropRewardCount,"smr1");

    /**
     * The counter lives only in memory and starts at 0 for each constant in every process.
     */
    private var usedCount = 0

    override fun getLimit(): Int {
        return limit
    }

    override fun getUsedCount(): Int {
        return usedCount
    }

    override fun isEnabled(): Boolean {
        // Only -1 disables the gate; a limit of 0 keeps it enabled but makes every tryConsume
        // fail.
        return limit != -1
    }

    override fun preload() {
        if(!isEnabled())return
        val info = AdPlacements.fromPosId(key)
        // Removing the listener before adding it keeps repeated preload calls from stacking
        // registrations.
        AdManager.getInstance().removeListener(listener)
        AdManager.getInstance().addListener(info, listener)
        AdManager.getInstance().preloadAds(info)
    }


    override fun isLimitReached(): Boolean {
        if (!isEnabled()) return false
        // Example: with limit 3, after three successful tryConsume calls usedCount is 3, and 3 >=
        // 3 gives true.
        return usedCount >= limit
    }

    /**
     * A disabled gate never grants a use. With limit 2, successive calls return true, true, false.
     */
    override fun tryConsume(): Boolean {
        if (!isEnabled()) return false
        if (usedCount < limit) {
            usedCount++
            return true
        }
        return false
    }

    private var onResult: ((AdWrapper?) -> Unit)? = null
    private var onLoaded:((Boolean, Boolean)->Unit)?=null
    /**
     * Records whether impression stage 1 was seen before stage 6, and that result is passed to
     * onLoaded as its second argument.
     */
    private val pendingFlag = AtomicBoolean(false)
    private val listener =object :AdListener2() {
        override fun onAdLoadFailed(
            adInfo: AdInfo,
            isWifiConnected: Boolean,
            error: AdError2
        ) {
            super.onAdLoadFailed(adInfo, isWifiConnected, error)
            // Passing null lets handleResult dismiss the loading dialog and show the retry toast.
            onResult?.invoke(null)
        }

        override fun onAdEvent(
            adWrapper: AdWrapper,
            impressionStage: Int,
            extraData: Map<*, *>?
        ) {
            super.onAdEvent(adWrapper, impressionStage, extraData)
            if(impressionStage== 1){
                pendingFlag.set(true)
            }
            if(impressionStage== 6 ){
                // The callback is taken and cleared before it is invoked, so each show reports its
                // outcome at most once.
                val callback = onLoaded
                onLoaded = null
                callback?.invoke(true,pendingFlag.get())
                // Reset so the next display starts with no stage 1 recorded.
                pendingFlag.set(false)
            }
        }

        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            isWifiConnected: Boolean
        ) {
            super.onAdLoaded(adInfo, adWrapper, isWifiConnected)
            // This only has an effect while show is waiting on a load, because onResult is set
            // only on the no-cache path.
            onResult?.invoke(adWrapper)

        }
    }

    /**
     * 显示广告，缓存中没有时先加载
     */
    override fun show(
        activity: FragmentActivity?,
        parentFragmentManager: FragmentManager,
        onComplete: (Boolean,Boolean) -> Unit
    ) {

        if (!isEnabled()) {
            // Reports (false, false) right away so callers can go on without an ad.
            onComplete.invoke(false,false)
            return
        }

        // With no activity, onComplete is never called.
        if (activity == null) return

        // A new observer is added on every call to show.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                onResult = null
                this@MakerMode.onLoaded = null
            }
        })
        val info = AdPlacements.fromPosId(key)
        // For an invalid placement, the loading dialog shows for 3 seconds and is then replaced by
        // a retry toast; onComplete is not called.
        if (!info.isValid()) {
            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false)
                .showLoading(parentFragmentManager)
            activity.lifecycleScope.launch {
                delay(3000)
                withContext(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(parentFragmentManager)
                    ToastUtils.show(
                        AppContext.getContext(), R.string.cs_664_retry
                    )
                }
            }
            return
        }
        val adWrapper = AdManager.getInstance().loadAdFromCache(info,true)
        if (adWrapper != null) {
            // Set before rendering so the stage 6 event can reach this caller.
            this@MakerMode.onLoaded = onComplete
            AdRenderer.render(activity, null, null, adWrapper, key)
        } else {
            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false)
                .showLoading(parentFragmentManager)
            // The closure keeps the activity, fragment manager and this constant until the
            // listener reports a load result.
            onResult={ handleResult(activity, parentFragmentManager, this, onComplete, it) }
            AdManager.getInstance().loadAd(info)
        }
    }

    companion object {

        private fun handleResult(
            activity: FragmentActivity,
            parentFragmentManager: FragmentManager,
            makerMode: MakerMode,
            onComplete: (Boolean,Boolean) -> Unit,
            it: AdWrapper?
        ) {
            // If the activity is already destroyed, the dialog is left alone and nothing is
            // rendered.
            if (ViewUtils.isContextDestroyed(activity)) return
            LoadingWithTitleFragment.dismissLoading(parentFragmentManager)
            // Cleared first so later load events from the shared listener cannot run this handler
            // again.
            makerMode.onResult = null
            if (it!=null) {
                makerMode.onLoaded = onComplete
                AdRenderer.render(activity, null, null, it, makerMode.key)
            } else {
                makerMode.onResult = null
                ToastUtils.show(
                    AppContext.getContext(), R.string.cs_664_retry
                )
            }
        }
    }
}
