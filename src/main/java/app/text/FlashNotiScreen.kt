package app.text

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bratelio.sticker.R

/** The in-app screen that asks, before the system prompt, to allow notifications. */
@Composable
fun FlashNotiScreen(onAllow: () -> Unit, onLater: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.flash_noti_title))
        Text(text = stringResource(R.string.flash_noti_message), modifier = Modifier.padding(top = 12.dp))
        Button(onClick = onAllow, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
            Text(text = stringResource(R.string.flash_noti_allow))
        }
        TextButton(onClick = onLater, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.flash_noti_later))
        }
    }
}

/** How often the in-app notification screen was shown. */
object FlashNotiScreen {
    private const val KEY = "flash_noti_request_count"

    private fun prefs() = core.AppContext.getContext().getSharedPreferences("flash_noti", Context.MODE_PRIVATE)

    @JvmStatic
    fun getRequestCount(): Int = prefs().getInt(KEY, 0)

    @JvmStatic
    fun markRequested() {
        prefs().edit().putInt(KEY, getRequestCount() + 1).apply()
    }
}
