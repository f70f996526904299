package ml

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView

/** The emotion text editor: the template (shared element named uri + position) with its text ready to edit. */
class EditFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val uri = args.getString("uri")!!
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val preview = SimpleDraweeView(inflater.context)
        ViewCompat.setTransitionName(preview, uri + args.getInt("position"))
        preview.setImageURI(Uri.parse(uri), null)
        layout.addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val text = EditText(inflater.context)
        text.setText(args.getString("text"))
        layout.addView(text)
        return layout
    }

    companion object {
        @JvmStatic
        fun newInstance(text: String, uri: String, position: Int): EditFragment {
            val fragment = EditFragment()
            fragment.arguments = Bundle().apply {
                putString("text", text)
                putString("uri", uri)
                putInt("position", position)
            }
            return fragment
        }
    }
}
