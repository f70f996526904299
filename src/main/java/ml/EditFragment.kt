package ml

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.emotion.EmotionMakerViewModel
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The emotion text editor: the template (shared element named uri + position) with its text ready to edit. Done or
 * back hands the edited text for that position to the activity's EmotionMakerViewModel, with the colours that the
 * template page recorded there before it opened the editor, and goes back to the page.
 */
class EditFragment : Fragment() {
    private val viewModel: EmotionMakerViewModel by activityViewModels()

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
        val done = TextView(inflater.context)
        done.setText(R.string.done)
        done.setPadding(0, 24, 0, 24)
        done.gravity = android.view.Gravity.CENTER
        done.setOnClickListener { finishEdit(text) }
        layout.addView(done)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { finishEdit(text) }
        return layout
    }

    private fun finishEdit(text: EditText) {
        val recorded = viewModel.emotionChannel.value!!
        viewModel.addEmotion(requireArguments().getInt("position"), text.text.toString(), recorded.color, recorded.strokeColor, recorded.bgColor)
        parentFragmentManager.popBackStack()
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
