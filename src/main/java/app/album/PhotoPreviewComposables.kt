package app.album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

public object PhotoPreviewComposables {
  /**
   * Text and colour come from resources, so they follow the current locale and theme.
   */
  private var lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(2131886438),
      color = colorResource(2131099818),
      fontSize = 14.sp
    )
  }

  public fun getLambda1(): @Composable RowScope.() -> Unit = lambda1
}
