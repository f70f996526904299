package pack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import rl.PhotoSaveEditorScreen

/** The save view of PhotoSaveActivity: PhotoSaveEditorScreen on its arguments (photo_url, photo_tags, portal, template_id). */
class PhotoSaveFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return ComposeView(inflater.context).apply {
            setContent {
                PhotoSaveEditorScreen(
                    args.getString("photo_url") ?: "",
                    args.getString("portal") ?: "unknown",
                    args.getString("template_id"),
                    args.getStringArrayList("photo_tags") ?: ArrayList()
                )
            }
        }
    }
}
