package emptystate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import analytics.EventTracker
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity

/**
 * Stands in the gallery's place while the app may not read pictures: the permission prompt, whose
 * button asks the search-by-image screen for the gallery permission.
 */
class GalleryPermissionEmptyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.gallery_permission_empty, container, false)
        view.findViewById<View>(R.id.allow_button)!!.setOnClickListener {
            EventTracker.logEvent("Gallery_Permission_Allow_Click", mapOf("portal" to arguments?.getString("portal")))
            (activity as? SearchByImageActivity)?.requestGalleryPermission(false)
        }
        return view
    }

    companion object {
        fun newInstance(portal: String) = GalleryPermissionEmptyFragment().apply {
            arguments = bundleOf("portal" to portal)
        }
    }
}
