/*
 * Relays login prompt callbacks into a callbackFlow's ProducerScope, sending one Boolean and then
 * closing the channel so the collector finishes.
 */
package app.sticker.createpack

import app.login.SceneListenerAdapter
import kotlinx.coroutines.channels.ProducerScope

class LoginResultListener(
    private val loginStateListener: ProducerScope<Boolean>,
) : SceneListenerAdapter() {


    override fun onPromptToggle(isVisible: Boolean) {
        loginStateListener.trySend(isVisible)
        loginStateListener.channel.close()
    }

    /**
     * Counts other than 2 and 3 send nothing and leave the channel open.
     */
    override fun onPromptCount(count: Int) {
        when (count) {
            2 -> {
                loginStateListener.trySend(true)
                loginStateListener.channel.close()
            }

            3 -> {
                loginStateListener.trySend(false)
                loginStateListener.channel.close()
            }

            else -> { }
        }
    }
}
