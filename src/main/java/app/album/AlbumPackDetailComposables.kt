/*
 * Supplies fixed composable pieces for an album pack detail screen: a blank title, a back arrow, a
 * 32 dp top spacer, a bold section heading and a 120 dp bottom spacer. Each piece is built once as
 * a lambda held in a private property. Its getter returns that same instance, so callers place it
 * into their own top bar or lazy list without building it again.
 */
package app.album

import com.bratelio.sticker.R
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

public object AlbumPackDetailComposables {
  private var emptyTitle: @Composable () -> Unit = {
    Text(text = "")
  }

  /**
   * The null content description gives the arrow no spoken label of its own for accessibility
   * services.
   */
  private var backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = null
    )
  }

  /**
   * This piece and the two below take a LazyItemScope receiver, so they can only be called as item
   * content inside a lazy list.
   */
  private var topSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(32.dp).fillMaxWidth())
  }

  /**
   * The heading text comes from a string resource and is inset 20 dp from the start, with 30 dp
   * above and 10 dp below.
   */
  private var sectionTitle: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(R.string.album_section_title),
      modifier = Modifier.padding(start = 20.dp, top = 30.dp, bottom = 10.dp),
      style = TextStyle(
        color = Color(0xFF333333),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        // font family loaded from a font resource
        fontFamily = FontFamily(Font(R.font.kit_button_font))
      )
    )
  }

  /**
   * Adds 120 dp of empty space after the list content.
   */
  private var bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.fillMaxWidth().height(120.dp))
  }

  public fun getEmptyTitle(): @Composable () -> Unit = emptyTitle

  public fun getBackIcon(): @Composable () -> Unit = backIcon

  public fun getTopSpacer(): @Composable LazyItemScope.() -> Unit = topSpacer

  public fun getSectionTitle(): @Composable LazyItemScope.() -> Unit = sectionTitle

  public fun getBottomSpacer(): @Composable LazyItemScope.() -> Unit = bottomSpacer
}
