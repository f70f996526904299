package app.theme

import androidx.compose.ui.graphics.Color

/** The app's primary colour (start_primary) for Compose screens. */
val PrimaryColor = Color(0xFF2E7D32)
