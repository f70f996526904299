/*
 * A horizontal strip of share actions, built from callback properties the host assigns before
 * calling setupRecyclerView. That call hands the ban list, classification and the first group of
 * callbacks to FunctionFactory.createFunctionList with event type MAKER_RESULT_SEND. It passes the
 * remaining callbacks and the fragment manager straight to the adapter. Every property is read
 * only when setupRecyclerView runs, so values assigned afterwards are not seen until it runs
 * again.
 */
package app.sharepanel

import functionpanel.FunctionAdapter2
import sharefunction.FunctionFactory
import share.ShareTypes
import com.bratelio.sticker.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import share.CommonShareData

class FunctionPanel(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Constructor for creating the panel in code: attrs is null, so no XML attributes are applied.
     */
    constructor(context: Context) : this(context, null)

    var copyLinkFunc: (() -> Unit)? = null
    var copyCodeFunc: (() -> Unit)? = null
    var reportFunc: (() -> Unit)? = null
    var blockFunc: (() -> Unit)? = null
    var collectFunc: (() -> Unit)? = null
    var selectFavFunc: (() -> Unit)? = null
    var noWaterFunc: (() -> Unit)? = null
    var saveToPackFunc: (() -> Unit)? = null
    var editFunc: (() -> Unit)? = null
    var download: (() -> Unit)? = null
    /**
     * Not invoked here; handed to the adapter in setupRecyclerView together with publish,
     * personalUse and publishState.
     */
    var generateShareData: (suspend () -> CommonShareData?)? = null
    var publish: (() -> Unit)? = null
    var personalUse: (() -> Unit)? = null
    var publishState: (() -> Boolean)? = null
    var fragmentManager: FragmentManager? = null
    /**
     * Passed unchanged to FunctionFactory.createFunctionList and starts as an empty set.
     */
    var functionBanList: Set<String> = HashSet()
    var classification = ""   //分享的功能行为
    var portal = ""   //入口

    private fun createFunctionAdapter(): FunctionAdapter2 =
        FunctionAdapter2().apply {
            setPortal(portal)
        }

    /**
     * The adapter is built on first access and reads portal only then. Changing portal after
     * getItemCount or setupRecyclerView has no effect.
     */
    private val functionAdapter: FunctionAdapter2 by lazy { createFunctionAdapter() }

    init {
        // Passing this as the root attaches the inflated layout to the panel, which lets
        // setupRecyclerView find funPanel among its children.
        LayoutInflater.from(context).inflate(R.layout.function_panel_view, this)
    }

    fun getItemCount() = functionAdapter.itemCount

    fun setupRecyclerView() {
        // Each call rebuilds the function list from the current property values and attaches the
        // same lazily created adapter again.
        findViewById<RecyclerView>(R.id.funPanel)!!.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = functionAdapter.apply {
                setFunctionList(
                    FunctionFactory.createFunctionList(
                        classification,
                        ShareTypes.ShareEventType.MAKER_RESULT_SEND,
                        functionBanList,
                        copyLinkFunc,
                        copyCodeFunc,
                        reportFunc,
                        blockFunc,
                        collectFunc,
                        selectFavFunc,
                        noWaterFunc,
                        saveToPackFunc,
                        editFunc,
                        download,
                    )
                )
                // These callbacks are not in the factory's list; the adapter receives them
                // directly.
                setGenerateShareData(generateShareData)
                setPublish(publish)
                setFragmentManager(fragmentManager)
                setPersonalUse(personalUse)
                setPublishState(publishState)
            }
        }
    }
}
