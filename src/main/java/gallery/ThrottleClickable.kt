package gallery

import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Clickable that lets one tap through and drops the taps that follow within 300 ms of it. */
fun Modifier.throttleClickable(enabled: Boolean, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { longArrayOf(0L) }
    clickable(enabled = enabled) {
        val now = System.currentTimeMillis()
        if (now - lastClick[0] >= 300L) {
            lastClick[0] = now
            onClick()
        }
    }
}
