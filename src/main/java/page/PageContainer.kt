package page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A page's root: fills the window on a white background. Content stays below the status bar
 * unless [edgeToEdge], and above the navigation bar when [withNavigationBar].
 */
@Composable
fun PageContainer(
    edgeToEdge: Boolean = false,
    withNavigationBar: Boolean = false,
    content: @Composable () -> Unit
) {
    var modifier = Modifier.fillMaxSize().background(Color.White)
    if (!edgeToEdge) modifier = modifier.statusBarsPadding()
    if (withNavigationBar) modifier = modifier.navigationBarsPadding()
    Box(modifier = modifier) { content() }
}
