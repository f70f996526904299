/*
 * Runs the high-score action and reports a RateEvent through onFinished. JUMP opens the store
 * listing and reports at once. IN_APP chains the Play review API's requestReviewFlow and
 * launchReviewFlow on the main dispatcher and reports when they complete.
 */
package app.rate

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManagerFactory
import app.diversion.StoreNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ReviewLauncher {
    fun requestAction(activity: Activity, action: HighScoreAction, onFinished: (RateEvent) -> Unit) {
        when (action) {
            HighScoreAction.JUMP -> {
                StoreNavigator.openMarket(activity, activity.packageName)
                // Reported as completed as soon as openMarket returns, without checking whether
                // the store opened.
                onFinished(RateEvent.MARKET_JUMP_COMPLETED)
            }

            HighScoreAction.IN_APP -> {
                // If the activity is not a LifecycleOwner, nothing is launched and onFinished is
                // never called.
                val reviewManager = ReviewManagerFactory.create(activity)
                (activity as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.Main) {
                    reviewManager.requestReviewFlow().addOnCompleteListener { request ->
                        if (request.isSuccessful && request.result != null) {
                            try {
                                // In the Play review API, a successful launch means only that the
                                // flow finished; it does not show whether a review was left.
                                reviewManager.launchReviewFlow(activity, request.result)
                                    .addOnCompleteListener { flow ->
                                        if (flow.isSuccessful) {
                                            onFinished(RateEvent.IN_APP_FLOW_REQUESTED)
                                        } else {
                                            onFinished(RateEvent.RETRYABLE_FAILURE)
                                        }
                                    }
                            } catch (t: Throwable) {
                                // If the launch throws, no outcome is reported, so the saved state
                                // stays as it was.
                                t.printStackTrace()
                            }
                        } else {
                            onFinished(RateEvent.RETRYABLE_FAILURE)
                        }
                    }
                }
            }
        }
    }
}
