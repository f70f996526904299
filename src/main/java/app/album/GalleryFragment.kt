/*
 * Shows the Compose PhotoAlbumList screen inside a fragment by returning a ComposeView as the
 * fragment's view.
 */
package app.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo.PhotoAlbumList

class GalleryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // The composition is disposed when the view lifecycle is destroyed, so each view
            // created by onCreateView gets its own composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { PhotoAlbumList() }
        }
    }
}
