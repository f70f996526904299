/*
 * Renders the banner's label text from a string resource in a fixed blue at 10sp, with small
 * padding and at most two lines.
 */
package app.banner

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.R

@Composable
internal fun BannerLabel() {
    Text(
        text = stringResource(R.string.banner_label),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        color = Color(0xFF484EFF),
        fontSize = 10.sp,
        maxLines = 2
    )
}
