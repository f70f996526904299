package ml

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bratelio.sticker.editor.emotion.EmotionEditorActivity
import com.facebook.drawee.view.SimpleDraweeView

/** The emotion template page: shows the template from `emotion_template_uri`; a tap opens the host's text editor on it. */
class TemplateFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val uri: Uri? = arguments?.getParcelable("emotion_template_uri")
        val preview = SimpleDraweeView(inflater.context)
        preview.setImageURI(uri, null)
        preview.setOnClickListener {
            if (uri != null) (activity as? EmotionEditorActivity)?.startEdit("", uri.toString(), 0, preview)
        }
        return preview
    }
}
