package app.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.bratelio.sticker.R

/**
 * Shows the empty search result: an image centered at the top, a 20dp gap, then a gray 14sp
 * message in the lato_regular font. The caller's modifier applies only to the outer Column, which
 * sets the size and placement of the whole block.
 */
@Composable
fun SearchEmptyContent(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription leaves the image out of accessibility descriptions.
        // wrapContentSize draws it at its own size instead of stretching it.
        Image(
            painter = painterResource(R.drawable.newstudio_searchnodata),
            contentDescription = null,
            modifier = Modifier.wrapContentSize()
        )
        Spacer(modifier = Modifier.height(20.dp))
        // 0xFF999999 is an opaque gray, and the message text comes from a string resource so it
        // follows the device locale.
        Text(
            text = stringResource(R.string.app_search_no_result),
            color = Color(0xFF999999),
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.lato_regular))
        )
    }
}
