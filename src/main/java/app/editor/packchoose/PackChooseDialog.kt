package app.editor.packchoose

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The sheet of SaveToPackActivity: lists the local packs of the activity's SaveToPackViewModel; a
 * tapped pack is selected, and Save adds the stickers to it. Dismissing tells the dismiss callback.
 */
class PackChooseDialog : BottomSheetDialogFragment() {
    private val viewModel: SaveToPackViewModel by activityViewModels()
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pack_choose_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = StickerPackAdapter(viewModel)
        view.findViewById<RecyclerView>(R.id.pack_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.localPacksFlow.combine(viewModel.selectedPackFlow) { _, _ -> }.collect {
                adapter.notifyDataSetChanged()
            }
        }
        view.findViewById<View>(R.id.save_btn)!!.setOnClickListener {
            viewModel.savePack(SaveToPackActivity.activityGetter?.invoke() ?: requireActivity())
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
}
