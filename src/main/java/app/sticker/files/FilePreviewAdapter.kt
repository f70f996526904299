/*
 * Shows sticker files as a RecyclerView of image previews. submitFiles replaces the whole list.
 * Each holder loads its file's image, shows a lock icon unless the extension-less name counts as
 * archived, and passes that name to the click listener.
 */
package app.sticker.files

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import archive.isArchived
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ViewUtils
import app.ui.binding2.ItemFileBinding
import com.bratelio.sticker.utils.FileUtils
import viewext.showIf
import java.io.File

class FilePreviewAdapter(private val inflater: LayoutInflater) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val files = ArrayList<File>()
    /**
     * Receives the file name without its extension; when null, clicks do nothing.
     */
    private var onItemClick: ((String) -> Unit)? = null

    fun submitFiles(data: List<File>) {
        files.clear()
        files.addAll(data)
        // The entire list is swapped without diffing, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: ((String) -> Unit)?) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_file, parent, false)
        return FilePreviewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates FilePreviewHolder, so this check just guards the cast.
        if (holder is FilePreviewHolder) {
            holder.bind(files[position], onItemClick)
        }
    }

    inner class FilePreviewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val binding = ItemFileBinding.bind(rootView)

        fun bind(file: File, onItemClick: ((String) -> Unit)?) {
            ImageLoader.loadUriAdaptive(binding.itemFileIv, Uri.fromFile(file))
            // Repeated fast clicks are ignored
            rootView.setOnClickListener { view ->
                if (!ViewUtils.isFastClick(view)) {
                    // Uses the listener captured at bind time, so a later setOnItemClick reaches a
                    // row only after it is bound again.
                    onItemClick?.invoke(FileUtils.getNameWithoutExtension(file))
                }
            }
            // For "cat.png", "cat" is checked, and the lock shows only when it is not archived.
            binding.lockIv.showIf(!FileUtils.getNameWithoutExtension(file).isArchived())
        }
    }
}
