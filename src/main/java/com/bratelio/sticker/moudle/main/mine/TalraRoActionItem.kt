/*
 * Renders a lazy-list item that shows PackActionView 75 dp below the content above it and passes
 * the enable flag and create callback through unchanged.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Action item that forwards clicks to [onCreateClick].
 */
@Composable
fun LazyItemScope.actionItem(enable: Boolean, onCreateClick: () -> Unit) {
    PackActionView(modifier = Modifier.padding(top = 75.dp), enable = enable, onCreateClick = onCreateClick)
}
