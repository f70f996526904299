/*
 * Creates Fyber Inneractive objects for callers, including Java callers through JvmStatic: a new
 * fullscreen unit controller, or an ad spot made by the shared InneractiveAdSpotManager instance.
 */
package app.ads

import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController

object AdSpotFactory {

    @JvmStatic
    fun createFullscreenUnitController(): InneractiveFullscreenUnitController {
        return InneractiveFullscreenUnitController()
    }

    @JvmStatic
    fun createAdSpot(): InneractiveAdSpot {
        return InneractiveAdSpotManager.get().createSpot()
    }
}
