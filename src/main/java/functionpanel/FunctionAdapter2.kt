package functionpanel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemBinding
import com.bratelio.sticker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import share.CommonShareData
import sharefunction.FunctionFactory

/**
 * The function panel's row. An app item publishes the sticker first when the public state is on,
 * then sends the share data to the app; an action item runs its callback.
 */
class FunctionAdapter2 : RecyclerView.Adapter<FunctionAdapter2.ViewHolder>() {
    private var portal = ""
    private var functions: List<FunctionFactory.Function> = emptyList()
    private var generateShareData: (suspend () -> CommonShareData?)? = null
    private var publish: (() -> Unit)? = null
    private var fragmentManager: FragmentManager? = null
    private var personalUse: (() -> Unit)? = null
    private var publishState: (() -> Boolean)? = null

    fun setPortal(portal: String) { this.portal = portal }
    fun setFunctionList(list: List<FunctionFactory.Function>) { functions = list; notifyDataSetChanged() }
    fun setGenerateShareData(generate: (suspend () -> CommonShareData?)?) { generateShareData = generate }
    fun setPublish(publish: (() -> Unit)?) { this.publish = publish }
    fun setFragmentManager(fragmentManager: FragmentManager?) { this.fragmentManager = fragmentManager }
    fun setPersonalUse(personalUse: (() -> Unit)?) { this.personalUse = personalUse }
    fun setPublishState(publishState: (() -> Boolean)?) { this.publishState = publishState }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mdl_h_share_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val function = functions[position]
        holder.binding.icon.setImageResource(function.icon)
        holder.binding.title.text = function.title
        holder.binding.root.setOnClickListener {
            val target = function.target
            if (target == null) {
                function.action?.invoke()
                return@setOnClickListener
            }
            if (publishState?.invoke() == true) publish?.invoke()
            CoroutineScope(Dispatchers.Main).launch {
                val data = generateShareData?.invoke() ?: return@launch
                target.share(data)
                data.onDoShare?.invoke()
            }
        }
    }

    override fun getItemCount(): Int = functions.size
}
