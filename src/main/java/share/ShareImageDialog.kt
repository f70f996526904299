package share

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import java.io.File

/** Offers to send an image shared into the app from another app (argument "image"). */
class ShareImageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val image = arguments?.getParcelable<Uri>("image")
        return AlertDialog.Builder(requireContext())
            .setMessage("Send this image as a sticker?")
            .setPositiveButton("Send") { _, _ ->
                if (image != null) {
                    // The copy (a file:// Uri) goes out through the app's FileProvider as content://.
                    val stream = FileProvider.getUriForFile(requireContext(),
                        requireContext().packageName + ".fileProvider", File(image.path!!))
                    val intent = Intent(Intent.ACTION_SEND).setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, stream)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, null))
                }
            }
            .setNegativeButton("Cancel", null)
            .create()
    }
}
