package ml

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.UriUtils

/** The emotion editor's result page: the saved sticker (argument url) with its tags. */
class ResultFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val image = ImageView(inflater.context)
        ImageLoader.loadFitUri(image, UriUtils.parseUri(args.getString("url")))
        layout.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val tags = TextView(inflater.context)
        tags.text = TextUtils.join(" ", args.getStringArrayList("tags") ?: arrayListOf<String>())
        layout.addView(tags)
        return layout
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String, tags: ArrayList<String>): ResultFragment {
            val fragment = ResultFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putStringArrayList("tags", tags)
            }
            return fragment
        }
    }
}
