/*
 * Checks on the IO dispatcher whether the webp file for the name exists, then stores the result in
 * the shared state.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.runtime.MutableState
import com.bratelio.sticker.utils.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchStateCheck(
    private val scope: CoroutineScope,
    private val name: String,
    private val state: MutableState<Boolean>
) : (String) -> Unit {

    /**
     * The key argument is not used, because the file path comes only from the constructor's name.
     * Each call starts a new coroutine.
     */
    override fun invoke(key: String) {
        scope.launch{
            val exists = withContext(Dispatchers.IO) {
                FileUtils.exists("$name.webp")
            }
            // This runs after withContext returns, so the state is written back on the scope's own
            // dispatcher.
            state.value = exists
        }
    }
}
