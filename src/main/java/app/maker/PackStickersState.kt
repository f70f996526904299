package app.maker

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

/**
 * Material chooser of the meme (type 0) and mask (other types) makers: the gallery opens at once and the
 * picked picture opens in the maker with the chooser's process.
 */
class PackStickersState : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val portal = arguments?.getString("portal") ?: "Unknown"
        val classification = if (arguments?.getInt("type", 0) == 0) "meme" else "mask"
        val process = arguments?.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.newInstance()
        // Opened once the activity's transaction that adds this fragment is done: the gallery and
        // its permission request commit fragments of their own.
        Handler(Looper.getMainLooper()).post {
            if (!isAdded) return@post
            process.openGalleryWithCallback(parentFragmentManager, this@PackStickersState, portal) { uri, _ ->
                activity?.let { process.openUri(it, uri, classification, portal) }
            }
        }
    }
}
