package com.bratelio.sticker.moudle.main.mine

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cutLauncherCoroutine(
    cutImages: SnapshotStateList<Uri>,
    onSaved: Function0<Unit>?
) {
    // Decoding, compressing and writing run on the IO dispatcher, so onSaved is also invoked on an
    // IO thread.
    val uri = withContext(Dispatchers.IO) {
        cutImageSaveCoroutine(cutImages, onSaved)
    }
    // Release the read/write grant on the picked image once it has been saved
    uri?.let {
        AppContext.get().revokeUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
