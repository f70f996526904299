/*
 * Holds one composable piece for a photo preview screen: a 14 sp secondary action label colored
 * from a neutral palette resource. Its RowScope receiver means it is called as row content, such
 * as the body of a button.
 */
package app.album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.R

public object PhotoPreviewComposables {
  private var lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.bindings_secondary_action_button),
      color = colorResource(R.color.m3_ref_palette_dynamic_neutral_variant60),
      fontSize = 14.sp
    )
  }

  public fun getLambda1(): @Composable RowScope.() -> Unit = lambda1
}
