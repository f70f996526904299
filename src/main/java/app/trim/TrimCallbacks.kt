/*
 * Listens for system memory and configuration callbacks for a weakly held cache owner, passes trim
 * levels on to that owner, and lazily builds an image cache whose enabled state it tracks. Each
 * entry point first checks the owner, and if it has been collected, release runs once. Release
 * unregisters the callbacks, shuts down the cache and clears the reference. All methods
 * synchronize on this instance. register must run before the system delivers callbacks, and
 * isEnabled creates the cache on first use.
 */
package app.trim

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import app.cache.CacheFactory
import app.cache.ImageCache
import app.cache.NoOpCache
import app.loader.CacheOwner
import java.lang.ref.WeakReference

class TrimCallbacks(
    owner: CacheOwner,
) : ComponentCallbacks2,
    ImageCache.CacheListener {
    // The owner is held weakly and looked up again before acting on any system event.
    private val ownerRef: WeakReference<CacheOwner>
    /**
     * Stays null until the first isEnabled call builds it.
     */
    private var cache: ImageCache? = null

    private var context: Context? = null

    /**
     * Makes release run its cleanup only once, however many callbacks detect a missing owner.
     */
    private var released = false

    private var enabled: Boolean

    init {
        ownerRef = WeakReference(owner)
        enabled = true
    }

    @Synchronized
    private fun initCache() {
        val owner = ownerRef.get()
        if (owner == null) {
            release()
            return
        }

        // The cache is built once, and later calls keep the same instance.
        if (cache == null) {
            val newCache =
                if (owner
                        .getOptions()
                        .isCacheEnabled()
                ) {
                    val context = owner.getContext()
                    owner.getLogger()
                    CacheFactory.create(context, this, null)
                } else {
                    // When caching is off in the owner's options, a no-op cache is used, and its
                    // isEnabled sets the flag.
                    NoOpCache()
                }
            cache = newCache
            enabled = newCache.isEnabled()
        }
    }

    @Synchronized
    override fun onCacheStateChanged(enabled: Boolean) {
        val owner = ownerRef.get()
        if (owner == null) {
            release()
            return
        }

        owner.getLogger()
        // After creation, the cache reports state changes here and overrides the flag set in
        // initCache.
        this.enabled = enabled
    }

    @Synchronized
    fun isEnabled(): Boolean {
        initCache()
        return enabled
    }

    @Synchronized
    fun register() {
        val owner = ownerRef.get()
        if (owner == null) {
            release()
            return
        }

        // The context is stored only on the first successful call, so repeated register calls
        // never register twice.
        if (context == null) {
            context =
                owner.getContext().also {
                    it.registerComponentCallbacks(this)
                }
        }
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        context?.unregisterComponentCallbacks(this)
        cache?.shutdown()
        // Once cleared, every later owner check finds null and calls release, which then returns
        // at once.
        ownerRef.clear()
    }

    @Synchronized
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Configuration changes are only used to detect a collected owner.
        if (ownerRef.get() == null) {
            release()
        }
    }

    @Synchronized
    override fun onLowMemory() {
        // Low memory is handled as the most severe trim level, TRIM_MEMORY_COMPLETE.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        val owner = ownerRef.get()
        if (owner == null) {
            release()
            return
        }

        owner.getLogger()
        owner.trimMemory(level)
    }

    companion object
}
