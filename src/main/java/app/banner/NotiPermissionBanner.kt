/*
 * Draws a full-width white strip, at least 60dp tall, and passes every tap anywhere on it to the
 * caller's onClick. Two decorative images fill the strip's height at its left and right edges. A
 * foreground row on top of them holds an icon, a short text and a card. The card's body comes from
 * BannerComposables.bannerContent, which shows BannerLabel.
 */
package app.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.R

@Composable
fun NotiPermissionBanner(onClick: () -> Unit) {
    // Box stacks its children in order, so the decorative row drawn first sits beneath the content
    // row drawn second.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .background(Color.White)
            .clickable { onClick() }
    ) {
        // Decorative background images behind the banner content.
        Row(
            modifier = Modifier.matchParentSize(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The parent row uses matchParentSize, so these images take the Box's height without
            // enlarging it; that height comes from the content row or the 60dp minimum.
            Box(modifier = Modifier.fillMaxHeight()) {
                Image(
                    painter = painterResource(R.drawable.noti_banner_left),
                    contentDescription = null,
                    modifier = Modifier.fillMaxHeight()
                )
            }
            Image(
                painter = painterResource(R.drawable.noti_banner_right),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight()
            )
        }
        // Centre alignment matters when the content is shorter than the 60dp minimum, keeping the
        // row vertically centred over the background.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.noti_banner_icon),
                contentDescription = null,
                modifier = Modifier.size(32.dp, 38.dp)
            )
            Spacer(modifier = Modifier.width(20.dp))
            // weight(1f) gives this column all the width left after the 32dp icon and 20dp spacer,
            // so long text wraps inside it.
            Column(modifier = Modifier.weight(1.0f)) {
                Text(
                    text = stringResource(R.string.h),
                    maxLines = 2,
                    style = TextStyle(
                        color = colorResource(R.color.m3_ref_palette_dynamic_secondary99),
                        fontSize = 10.sp
                    )
                )
                // widthIn caps the card at 220dp, so on wide screens it stops short of the
                // column's full width.
                Card(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .widthIn(max = 220.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = colorResource(R.color.m3_ref_palette_dynamic_secondary70)),
                    content = BannerComposables.bannerContent
                )
            }
        }
    }
}
