package com.bratelio.sticker.utils

import android.net.Uri
import java.io.File

/**
 * A plain file path becomes a file:// Uri; anything else is parsed as a Uri string.
 */
fun String.parseUri(): Uri = if (startsWith("/")) Uri.fromFile(File(this)) else Uri.parse(this)
