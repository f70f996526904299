package app.sticker.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The emotion maker's template picker: the online templates, then the bundled ones (assets/emotion), in a
 * grid; a tap hands the template's uri and id to onTemplateSelected and closes the sheet.
 */
class TemplateDialog : BottomSheetDialogFragment() {

    private var onTemplateSelected: ((String, String?) -> Unit)? = null
    private var onDismissed: (() -> Unit)? = null
    private val templates = ArrayList<Pair<String, String?>>()

    fun setOnTemplateSelected(callback: (String, String?) -> Unit) {
        onTemplateSelected = callback
    }

    fun setOnDismissed(callback: () -> Unit) {
        onDismissed = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 3)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = templates.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = SimpleDraweeView(parent.context)
                image.layoutParams = ViewGroup.LayoutParams(parent.width / 3, parent.width / 3)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val (uri, id) = templates[position]
                (holder.itemView as SimpleDraweeView).setImageURI(uri)
                holder.itemView.setOnClickListener {
                    onTemplateSelected?.invoke(uri, id)
                    dismissAllowingStateLoss()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val online = StickerPageLoader().loadPage().firstOrNull().orEmpty()
                .mapNotNull { sticker -> sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)?.let { it to sticker.id } }
            val bundled = withContext(Dispatchers.IO) {
                runCatching { AppContext.get().assets.list("emotion")?.toList() }.getOrNull().orEmpty()
            }.map { "asset:///emotion/$it" to it.split(".").firstOrNull() }
            templates.clear()
            templates.addAll(online + bundled)
            list.adapter?.notifyDataSetChanged()
        }
        return list
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }
}
