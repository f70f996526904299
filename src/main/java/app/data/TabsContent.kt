package app.data

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.config2.ConfigLoader

/** The tabs above the pack editor: one title per tab the config lists. */
object TabsContent {
    fun content(): @Composable () -> Unit = {
        Row {
            ConfigLoader.getInstance().packEditTabs().items().forEach { Text(it, Modifier.padding(8.dp)) }
        }
    }
}
