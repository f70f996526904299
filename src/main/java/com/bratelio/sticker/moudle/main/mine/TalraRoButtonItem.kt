/*
 * Adds a full-width button item to a lazy list, with its content taken from
 * TalraRoComposables.buttonContent().
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Full-width button item.
 */
@Composable
fun LazyItemScope.buttonItem(onClick: () -> Unit) {
    // Padding comes after fillMaxWidth, so the drawn button sits 16 dp in from each edge.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        content = TalraRoComposables.buttonContent()
    )
}
